package com.dratetia.assessment.headers

import android.text.TextUtils
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.display.items.ContentSpanHelper
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.UUID

/*
* Adds the SDK's common headers to every outgoing request: a user agent and a correlation id made
* from the given prefixes, the auth token when the session has one, and whatever getHeaders adds.
*/
abstract class BaseHeaderInterceptor(private val userAgentPrefix: String, private val correlationPrefix: String) : Interceptor {

    /** Extra headers for this client; null adds none. */
    abstract fun getHeaders(): Headers?

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.header("User-Agent", userAgentPrefix + ContentSpanHelper.getPackageVersionTag())
        // A new id is made on every intercept, so no two requests share one.
        builder.header("correlation-id", correlationPrefix + UUID.randomUUID().toString())
        val authToken = AssessmentSdk.getInstance().getAuthToken()
        if (!TextUtils.isEmpty(authToken)) {
            builder.header("X-Authorization", authToken)
        }
        // This runs last and uses header(), so a header of the same name replaces the User-Agent,
        // correlation-id or X-Authorization set above.
        getHeaders()?.let { headers ->
            for (i in 0 until headers.size()) {
                builder.header(headers.name(i), headers.value(i))
            }
        }
        return chain.proceed(builder.build())
    }
}
