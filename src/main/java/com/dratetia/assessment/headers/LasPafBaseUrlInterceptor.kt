package com.dratetia.assessment.headers

import android.text.TextUtils
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.environment.ContentUrls
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/*
* Adds the session's auth token to each request; with useLasPafBaseUrl the request path is also
* moved onto the LAS PAF URL of the current environment.
*/
class LasPafBaseUrlInterceptor(private val useLasPafBaseUrl: Boolean) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        if (useLasPafBaseUrl) {
            val base = HttpUrl.parse(ContentUrls.getInstance().getLasPafUrl() + "/")
            if (base != null) {
                val url = request.url()
                val path = url.encodedPath().removePrefix("/")
                val query = url.encodedQuery()
                // Only the encoded path and query carry over; if either URL fails to parse, the
                // request keeps its own URL.
                HttpUrl.parse(base.toString() + path + (if (query != null) "?$query" else ""))?.let { builder.url(it) }
            }
        }
        val authToken = AssessmentSdk.getInstance().getAuthToken()
        if (!TextUtils.isEmpty(authToken)) {
            builder.header("X-Authorization", authToken)
        }
        return chain.proceed(builder.build())
    }
}
