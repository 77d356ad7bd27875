/*
 * Answers the SDK's token and session queries by reading shared state from SyncManager,
 * DataManager and AppSettings on every call, storing nothing itself; the token is the
 * "X-Authorization" header entry.
 */
package com.melvivik.vegareader.auth

import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.utils.AppSettings
import com.dratetia.altair.sdk.loader.AuthTokenProvider
import com.dratetia.assessment.contract2.SessionProvider
import io.reactivex.Observable

class AltairAuthListenerImpl : AuthTokenProvider, SessionProvider {

    override fun getAuthToken(): String {
        // Yields an empty string when headerData is null or lacks the key.
        return SyncManager.headerData?.get("X-Authorization") ?: ""
    }

    override fun getCiteAssessmentApiKey(): String {
        return DataManager.assessmentApiKey
    }

    override fun getEnvironmentId(): String {
        return AppSettings.environment.id
    }

    override fun getLoggedInUserId(): String {
        return DataManager.userId
    }

    override fun isAuthTokenAvailable(): Boolean {
        // False for a missing or empty entry, so an empty token from getAuthToken never counts as
        // available.
        return SyncManager.headerData?.get("X-Authorization")?.isNotEmpty() ?: false
    }

    override fun getBlockingAuthToken(): Observable<String>? {
        // No observable is supplied; callers receive null.
        return null
    }

    override fun getCookie(): String {
        return ""
    }

    override fun getHostAppName(): String {
        return ""
    }
}
