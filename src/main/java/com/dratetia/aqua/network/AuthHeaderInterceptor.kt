/*
 * OkHttp authenticator that, on a 401, retries the request with a newer X-Authorization token. It
 * reads the current token, then under a lock reads it again: if another thread has already changed
 * it, the request is retried with that value; otherwise it asks for a token with the first flag
 * set to true and retries only if the result differs from the token that was sent. Returning null
 * stops the retries and hands the failing response to the caller. A non-empty impersonation token
 * from preferences takes the place of both lookups.
 */
package com.dratetia.aqua.network

import android.content.Context
import com.dratetia.auth.AccountSession
import com.dratetia.aqua.util.AppPreferences
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AuthHeaderInterceptor(private val context: Context) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // Initial token load
        val initialToken = resolveToken()

        // Without any token there is nothing to refresh.
        if (initialToken.isNullOrBlank()) {
            // No token available, so no auth header can be added
            return null
        }

        // Locking on this instance serializes refreshes among the requests of the client that
        // holds it.
        synchronized(this) {

            // Try again with the most recent token
            val updatedToken = resolveToken()
            val requestHeaderToken = response.request().header("X-Authorization")


            // Only requests that were sent with a token get a new one.
            if (requestHeaderToken.isNullOrBlank()) {
                return null
            }
            // Example: "A" is read before the lock, and another thread stores "B" while this one
            // waits, so the request is retried with "B" and no further lookup is made.
            if (!updatedToken.isNullOrBlank() && updatedToken != initialToken) {
                return response.request().newBuilder()
                    .removeHeader("X-Authorization")
                    .addHeader("X-Authorization", updatedToken)
                    .build()
            }

            val newToken = resolveFallbackToken()
            // A fallback equal to the token already sent would fail again, so in that case no
            // retry is made.
            if (newToken != null && newToken != requestHeaderToken) {
                return response.request().newBuilder()
                    .removeHeader("X-Authorization")
                    .addHeader("X-Authorization", newToken)
                    .build()
            }

            return null
        }
    }

    /**
     * Any exception counts as having no token.
     */
    private fun resolveToken(): String? {
        return try {
            val impersonate = AppPreferences.getImpersonateToken(context)
            if (!impersonate.isNullOrEmpty()) return AppPreferences.getImpersonateToken(context)
            AccountSession.getAuthToken(false, false, null)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same as resolveToken except for the first argument passed to getAuthToken.
     */
    private fun resolveFallbackToken(): String? {
        return try {
            val impersonate = AppPreferences.getImpersonateToken(context)
            if (!impersonate.isNullOrEmpty()) return AppPreferences.getImpersonateToken(context)
            AccountSession.getAuthToken(true, false, null)
        } catch (e: Exception) {
            null
        }
    }
}
