/*
 * Logs a "logout_attempt" event for the accounts screen with the logout result and optional error
 * details. It adds fixed app fields and AnalyticsTracker's network, transaction-time and profile
 * values. Failures while building or logging the event are caught and only debug-logged.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.auth.model.ErrorInfo
import timber.log.Timber

class LogoutEventCoroutine(private val logoutResult: String, private val errorInfo: ErrorInfo?) {
    fun send() {
        try {
            val params = Bundle()
            // The accounts label is reused for screen name, section title, screen id and section
            // id.
            val screenName = ScreenName.ACCOUNTS.label
            params.putString("screen_name", screenName)
            // The doubled braces stay literal, so a result "Success" becomes {"Result":
            // {{Success}}}.
            params.putString("event_label", """{"Result": {{%1${'$'}s}}}""".format(logoutResult))
            params.putString("error_code", errorInfo?.errorCode)
            params.putString("error_description", errorInfo?.errorDescription)
            params.putString("error_log", errorInfo?.errorLog)
            params.putString("logout_result", logoutResult)
            params.putString("section_title", screenName)
            params.putString("screen_id", screenName)
            params.putString("section_id", screenName)
            params.putString("app_name", "eText 2.0")
            params.putString("network_type", AnalyticsTracker.networkType)
            params.putString("app_id", "com.example.reader")
            AnalyticsTracker.putTransactionTimes(params)
            AnalyticsTracker.putUserProfileParams(params)
            AnalyticsTracker.analytics?.logEvent("logout_attempt", params)
        } catch (e: Exception) {
            Timber.tag("FET#sendLogout").d(e)
        }
    }
}
