/*
 * Reports a token refresh outcome as "user_account_token_refresh". The event label fills both
 * event_label and account_refresh_status, and the ErrorInfo fields are copied as they are. Fixed
 * app name and id are added, along with the tracker's network type, transaction times and profile
 * fields.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.auth.model.ErrorInfo
import timber.log.Timber

internal fun sendTokenRefreshEvent(event: AnalyticsEvent, errorInfo: ErrorInfo) {
    try {
        //Add all the parameters to Bundle
        val params = Bundle()
        params.putString("screen_name", ScreenName.BOOKSHELF.label)
        // format keeps the doubled braces literally, so a label of X yields {"Result": {{X}}}.
        val eventLabel = String.format("{\"Result\": {{%1\$s}}}", event.label)
        params.putString("event_label", eventLabel)
        params.putString("error_code", errorInfo.errorCode)
        params.putString("error_description", errorInfo.errorDescription)
        params.putString("error_log", errorInfo.errorLog)
        params.putString("account_refresh_status", event.label)
        params.putString("app_name", "eText 2.0")
        params.putString("network_type", AnalyticsTracker.networkType)
        params.putString("app_id", "com.dratetia.etext2he")
        AnalyticsTracker.putTransactionTimes(params)
        AnalyticsTracker.putUserProfileParams(params)

        //Dispatch the event to firebase analytics framework
        AnalyticsTracker.analytics?.logEvent("user_account_token_refresh", params)
    } catch (e: Exception) {
        Timber.tag("FET#sendTokenRefresh").d(e)
    }
}
