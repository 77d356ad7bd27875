/*
 * Authenticator for the per-book CDN clients that retries a request with a newer etext-cdn-token
 * header. The stored token comes from the CDN credentials kept by BookShelfUtility. Under a lock
 * it reuses a token that another thread has already stored; otherwise it fetches one for bookId
 * through the authenticated API service and saves it. A null Context makes every lookup return
 * null, so no retry is made.
 */
package com.dratetia.aqua.network

import android.content.Context
import com.dratetia.aqua.auth.repo.UserProfileAPI
import com.dratetia.aqua.util.BookShelfUtility
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Used for the lookup and the header replacement; the swap after a concurrent refresh writes the
 * same name literally.
 */
private const val ETEXT_TOKEN_HEADER = "etext-cdn-token"

class CdnTokenInterceptor(private val context: Context?, private val bookId: String) :
    Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // Initial token load
        val initialToken = loadStoredToken()
        // With nothing stored there is no token to replace.
        if (initialToken.isNullOrBlank()) {
            return null
        }
        synchronized(this) {
            val updatedToken = loadStoredToken()
            val requestHeaderToken = response.request().header(ETEXT_TOKEN_HEADER)
            // Only requests that were sent with a token get a new one.
            if (requestHeaderToken.isNullOrBlank()) {
                return null
            }

            if (!updatedToken.isNullOrBlank() && updatedToken != initialToken) {
                return response.request().newBuilder()
                    .removeHeader("etext-cdn-token")
                    .addHeader("etext-cdn-token", updatedToken)
                    .build()
            }

            val newToken = fetchCdnToken()
            // Any non-null token that is fetched is used, without comparing it to the one that was
            // sent.
            if (newToken != null) {
                return response.request().newBuilder()
                    .removeHeader(ETEXT_TOKEN_HEADER)
                    .addHeader(ETEXT_TOKEN_HEADER, newToken)
                    .build()
            }
            return null
        }
    }

    private fun loadStoredToken(): String? {
        // The second element of the stored credentials is the token.
        return context?.let { ctx ->
            BookShelfUtility().readCdnCredentials(ctx).second
        }
    }

    private fun fetchCdnToken(): String? {
        return context?.let { ctx ->
            val tokenService = ApiClientFactory.get(ctx).getService(
                UserProfileAPI::class.java
            )
            // Authenticators run synchronously, so the OkHttp thread blocks here until the token
            // request finishes.
            val apiResult = runBlocking {
                // Goes through getService with the default type, so this call uses the
                // authenticated API client rather than the CDN one.
                tokenService.getCdnToken(String.format(ServiceUrls.tokenUrl, bookId))
            }
            // Returns from fetchCdnToken with whatever saveCdnResponse yields, null included.
            return BookShelfUtility().saveCdnResponse(ctx, apiResult)
        }
    }
}
