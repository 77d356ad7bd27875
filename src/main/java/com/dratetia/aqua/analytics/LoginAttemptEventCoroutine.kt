/*
 * Reports one sign-in attempt as a "login_attempt" event carrying the result label, the attempt
 * count and any error details. The Bundle is filled inside apply with the sign-in screen and
 * section labels, fixed app fields and AnalyticsTracker's shared values. Exceptions are caught and
 * debug-logged.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.auth.model.ErrorInfo
import timber.log.Timber

class LoginAttemptEventCoroutine(
    private val event: AnalyticsEvent,
    private val attemptCount: Int,
    private val errorInfo: ErrorInfo?,
    private val accountId: String?,
) {
    fun send() {
        try {
            val params = Bundle().apply {
                putString("action_type", "Login Attempt")
                putString("screen_name", ScreenName.SIGN_IN.label)
                // The doubled braces stay literal under this formatting, so a label "Success"
                // yields {"Result": {{Success}}}.
                putString("event_label", """{"Result": {{%1${'$'}s}}}""".format(event.label))
                putString("login_attempt_count", attemptCount.toString())
                // Each of the three error fields is null when errorInfo is null.
                putString("error_code", errorInfo?.errorCode)
                putString("error_description", errorInfo?.errorDescription)
                putString("error_log", errorInfo?.errorLog)
                putString("login_result", event.label)

                putString("section_title", ScreenViewName.SIGN_IN.label)
                putString("screen_id", ScreenName.SIGN_IN.label)
                putString("section_id", ScreenViewName.SIGN_IN.label)

                putString("app_name", "eText 2.0")
                putString("network_type", AnalyticsTracker.networkType)
                putString("app_id", "com.example.reader")

                AnalyticsTracker.putTransactionTimes(this)
                AnalyticsTracker.putUserProfileParams(this)
                // This runs after putUserProfileParams, so a caller-supplied id replaces any
                // account_id that call may have written. A null accountId leaves that value as it
                // is.
                accountId?.let { putString("account_id", it) }
            }
            AnalyticsTracker.analytics?.logEvent("login_attempt", params)
        } catch (e: Exception) {
            Timber.tag("FET#sendLoginAttempt").d(e)
        }
    }
}
