package com.dratetia.assessment.headers

import android.text.TextUtils
import com.dratetia.assessment.AssessmentSdk
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/*
* Media share requests: carries the auth token and, once a file's MIME type is recorded with
* setMimeType, sends it as the request's Content-Type.
*/
class ContentTypeInterceptor : Interceptor {

    /**
     * Volatile so a type set through setMimeType on one thread is seen by requests running on
     * OkHttp's threads.
     */
    @Volatile
    private var mimeType: String? = null

    fun setMimeType(mimeType: String?) {
        this.mimeType = mimeType
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val authToken = AssessmentSdk.getInstance().getAuthToken()
        if (!TextUtils.isEmpty(authToken)) {
            builder.header("X-Authorization", authToken)
        }
        // Read once, so the check and the header use the same value; null or empty leaves the
        // request's Content-Type as it was.
        val type = mimeType
        if (!TextUtils.isEmpty(type)) {
            builder.header("Content-Type", type!!)
        }
        return chain.proceed(builder.build())
    }
}
