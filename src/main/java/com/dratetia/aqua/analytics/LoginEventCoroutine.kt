/*
 * Builds a sign-in telemetry Bundle from the Login category, the event's label and the caller's
 * label, adds tracker-wide fields, and logs it as "loginevent". Any exception is logged at debug
 * level and swallowed, so callers never see a failure.
 */
package com.dratetia.aqua.analytics

import com.dratetia.aqua.util.getOrientationMode

import android.os.Bundle
import timber.log.Timber

internal fun sendTelemetryLoginEvent(event: AnalyticsEvent, label: String) {
    try {
        //Add all the parameters to Bundle
        val params = Bundle()
        params.putString("event_category", ScreenName.SIGN_IN.label)
        params.putString("event_action", event.label)
        params.putString("event_label", label)
        // With no context set, both orientation keys are left out of the Bundle.
        AnalyticsTracker.context?.let {
            params.putString("device_orientation", it.getOrientationMode())
            params.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
        }
        AnalyticsTracker.putTransactionTimes(params)
        AnalyticsTracker.putUserProfileParams(params)

        //Dispatch the event to firebase analytics framework
        AnalyticsTracker.analytics?.logEvent("loginevent", params)
    } catch (e: Exception) {
        Timber.tag("TET#LoginEvent").d(e)
    }
}
