/*
 * Supplies the sync library with the course IDs to sync, a header map carrying the auth token and
 * a value read from stored CDN credentials, and reacts to the status codes it reports. The IDs and
 * token come from AnnotationSyncManager, so updateCourseIds must run before a sync for any IDs to
 * be returned. Status 401 starts a background auth-token refresh on the IO dispatcher, 1001 is
 * logged and sent to analytics, and every other code is only logged.
 */
package com.dratetia.aqua.annotationsync

import android.content.Context
import com.melvivik.vegareader.sync.SyncCallbacks
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.analytics.ServiceName
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.auth.AccountSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Callback implementation for annotation sync operations with auth and CDN token management
 */
class AnnotationSyncCallback(
    private val context: Context
) : SyncCallbacks {

    /**
     * Returns the same list instance the manager holds, not a copy, so it reflects the most recent
     * updateCourseIds call.
     */
    override fun getBookIds() = AnnotationSyncManager.getCourseIds()

    override fun getBookTitle(bookId: String): String {
        val cdnCredentialsPair = BookShelfUtility().readCdnCredentials(
            context
        )
        // The second element of the stored pair is cast and returned, and the !! throws if no
        // credentials are stored.
        val bookTitle = cdnCredentialsPair!!.second as String

        // This runs after the read, so a CDN refresh for bookId affects later reads, not the value
        // returned here.
        storeBookId(bookId)
        return bookTitle
    }

    // refreshes the CDN token for the book when the stored one has expired
    private fun storeBookId(bookId: String) {
        val utility = BookShelfUtility()
        val cdnExpiryTime = BookShelfUtility().readExpires(
            context
        )
        if (utility.isCdnTokenExpired(cdnExpiryTime
                ?: ""
            )) {
            BookShelfUtility().refreshCdnToken(context, bookId)
        }
    }

    override fun getBookMap(): HashMap<String, String> {
        val bookMapV2 = HashMap<String, String>()
        // This holds the impersonation token or the account token, or an empty string if fetching
        // either failed.
        bookMapV2["X-Authorization"] = AnnotationSyncManager.fetchAuthToken(context)
        return bookMapV2
    }

    override fun reportStatus(i: Int, str: String?) {
        when (i) {
            // Launched on GlobalScope, so reportStatus returns at once and the refresh is neither
            // awaited nor tied to any lifecycle.
            401 -> GlobalScope.launch {
                refreshToken()
            }

            1001 -> {
                // Falls back to a fixed description when the library passes no message.
                val description = str ?: "Missing Authentication Token"
                Timber.tag(LOG_TAG).e("Missing Authentication Token Error: $i, $str")
                AnalyticsTracker.trackApiError(
                    i.toString(), description,
                    ServiceName.AUTH_GROUP_API, ScreenName.ACCOUNTS.name
                )
            }

            else -> Timber.tag(LOG_TAG).e("$TAG Error: $i, $str")
        }
    }

    private suspend fun refreshToken() {
        withContext(Dispatchers.IO) {
            try {
                if (!AppPreferences.getImpersonateToken(context).isNullOrEmpty()) {
                    AppPreferences.getImpersonateToken(context)
                }
                // Any exception from this request is logged and not rethrown.
                AccountSession.getAuthToken(true, false, null)
            } catch (ignored: Exception) {
                Timber.tag(LOG_TAG).e("$TAG Error: refreshing auth token")
            }
        }
    }

    /**
     * TAG prefixes the fallback error message, and LOG_TAG is the Timber tag for every log in this
     * class.
     */
    companion object {
        private const val TAG = "AnnotationSyncManagerWorker"
        private const val LOG_TAG = "VegaReader"
    }
}
