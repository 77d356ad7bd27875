package com.dratetia.aqua.util

import android.content.Context
import com.dratetia.auth.AccountSession
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the signed-in user's token as X-Authorization to every API request; an impersonation token,
 * when one is stored, is sent instead. Without either the request goes out unchanged.
 */
class AuthInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // A failure while reading either token sends the request without the header instead of
        // failing the call.
        val token = try {
            val impersonate = AppPreferences.getImpersonateToken(context)
            // An empty impersonation token counts as none, and the session token is used.
            if (!impersonate.isNullOrEmpty()) impersonate else AccountSession.getAuthToken(false, false, null)
        } catch (e: Exception) {
            null
        }
        val request = if (token.isNullOrBlank()) {
            chain.request()
        } else {
            chain.request().newBuilder().header("X-Authorization", token).build()
        }
        return chain.proceed(request)
    }
}
