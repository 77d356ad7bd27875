/*
 * Replaces every request's headers with a fixed set before OkHttp sends it. buildHeaders runs once
 * per request and reads the host app name, auth token, cookie and API key from AssessmentSdk. It
 * also creates a fresh correlation id each time.
 */
package com.dratetia.assessment.headers

import android.text.TextUtils
import com.dratetia.assessment.AssessmentSdk
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.UUID

/*
* Responsible for adding authorization type header to the outgoing request.
*/
class AuthHeaderInterceptor(private val correlationPrefix: String, private val userAgent: String) : Interceptor {
    private var authHeaderName = "x-authorization"
    private var defaultApiKey = "YOUR_API_KEY"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val headers: Headers = buildHeaders()
        val builder = request.newBuilder()
        // headers() replaces all headers the request already carried, so only those built here are
        // sent.
        builder.headers(headers)
        builder.method(request.method(), request.body())
        return chain.proceed(builder.build())
    }


    private fun buildHeaders(): Headers {
        val headersMap = HashMap<String, String>()
        val assessmentSdk = AssessmentSdk.getInstance()
        val hostAppId = assessmentSdk.getHostAppName()
        val authToken = assessmentSdk.getAuthToken()
        // The match is case-insensitive and succeeds when the host app name is a prefix of the
        // literal, so a name such as "ci" also matches. The header name changed here is kept on
        // this instance for later requests.
        if ("Cite".startsWith(hostAppId, true)) {
            authHeaderName = "PearsonSSOSession"
        }
        else if("Atira".startsWith(hostAppId, true)){
            if(assessmentSdk.getCookie() != null){
                val cookie: String? = assessmentSdk.getCookie()
                headersMap["Cookie"]= cookie!!
            }
        }
        headersMap["content-type"] = "application/json"
        headersMap["User-Agent"] = userAgent
        // A new random UUID is appended to the prefix on every call, so retries get different ids.
        headersMap["correlation-id"] = correlationPrefix + UUID.randomUUID().toString()
        var apiKey = assessmentSdk.getCiteAssessmentApiKey()
        if (apiKey == null) {
            apiKey = defaultApiKey
        }
        headersMap["x-apikey"] = apiKey
        // The token header is added only when the token is non-empty, under whichever name the
        // host app check chose.
        if (!TextUtils.isEmpty(authToken) ) {
            headersMap[authHeaderName] = authToken
        }
        return Headers.of(headersMap)
    }
}
