/*
 * Sends one "api_result" analytics event for an API call's outcome on a screen, combining the
 * constructor arguments with shared values from AnalyticsTracker. Any exception raised while
 * building or logging the event is caught and written to the debug log, so the caller never sees
 * it.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import timber.log.Timber

class ApiResultEventCoroutine(private val screenName: String, private val error_code: String, private val error_description: String, private val serviceName: ServiceName) {
    fun send() {
        try {
            val params = Bundle()
            params.putString("app_name", "eText 2.0")
            params.putString("screen_name", screenName)
            params.putString("app_id", "com.example.reader")
            params.putString("network_type", AnalyticsTracker.networkType)
            AnalyticsTracker.putTransactionTimes(params)
            // When there is no repository or no current profile, the key is still stored, holding
            // null.
            params.putString("account_id", AnalyticsTracker.authRepository?.getCurrentProfile()?.identityId)
            params.putString("error_code", error_code)
            params.putString("error_description", error_description)
            params.putString("api_name", serviceName.label)
            AnalyticsTracker.analytics?.logEvent("api_result", params)
        } catch (e: Exception) {
            Timber.tag("FET#sendApiResultEvent").d(e)
        }
    }
}
