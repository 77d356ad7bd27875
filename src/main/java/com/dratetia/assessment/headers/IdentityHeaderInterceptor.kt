package com.dratetia.assessment.headers

import android.text.TextUtils
import com.dratetia.assessment.AssessmentSdk
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/*
* Identifies the signed-in user on each request: the auth token and the user id of the session.
*/
class IdentityHeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val sdk = AssessmentSdk.getInstance()
        val builder = chain.request().newBuilder()
        // A null or empty token or user id adds no header; header() replaces any value the request
        // already carries under that name.
        val authToken = sdk.getAuthToken()
        if (!TextUtils.isEmpty(authToken)) {
            builder.header("X-Authorization", authToken)
        }
        val userId = sdk.getLoggedInUserId()
        if (!TextUtils.isEmpty(userId)) {
            builder.header("userId", userId)
        }
        return chain.proceed(builder.build())
    }
}
