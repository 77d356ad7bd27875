package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.util.ViewUtils2
import timber.log.Timber

/**
 * Builds and logs one sign-in telemetry event; any exception is caught and only logged at debug
 * level, so a failure never reaches the caller.
 */
internal fun sendTelemetryLoginEvent(event: AnalyticsEvent, label: String) {
    try {
        //Add all the parameters to Bundle
        val params = Bundle()
        params.putString("event_category", ScreenName.SIGN_IN.label)
        params.putString("event_action", event.label)
        params.putString("event_label", label)
        // Orientation and split-screen ratio are added only when a context is available, otherwise
        // both keys are absent.
        getContext(AnalyticsTracker)?.let {
            params.putString("device_orientation", ViewUtils2.getDeviceOrientation(it))
            params.putString("split_screen_ratio", getSplitScreenRatio(AnalyticsTracker))
        }
        putTransactionTimes(AnalyticsTracker, params)
        putUserProfileParams(AnalyticsTracker, params)

        //Dispatch the event to firebase analytics framework
        getAnalytics(AnalyticsTracker)?.logEvent("loginevent", params)
    } catch (e: Exception) {
        Timber.tag("TET#LoginEvent").d(e)
    }
}
