/*
 * OkHttp interceptor that reads the token each time a request is sent, so a token set or cleared
 * later applies to the next request; without a token the request passes through unchanged.
 */
package com.dratetia.assessment.headers

import android.text.TextUtils
import com.dratetia.assessment.AssessmentSdk
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/*
* Adds the session's auth token to each request.
*/
class AuthorizationInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val authToken = AssessmentSdk.getInstance().getAuthToken()
        if (TextUtils.isEmpty(authToken)) {
            return chain.proceed(chain.request())
        }
        return chain.proceed(chain.request().newBuilder().header("X-Authorization", authToken).build())
    }
}
