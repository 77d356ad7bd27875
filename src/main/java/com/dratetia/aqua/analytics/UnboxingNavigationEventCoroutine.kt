/*
 * Logs an "unboxing_navigation" event that, unlike the plain unboxing sender, takes the navigation
 * step and the unboxing action separately. The step builds event_action and the action becomes
 * event_label.
 */
package com.dratetia.aqua.analytics

import com.dratetia.aqua.util.getOrientationMode

import android.os.Bundle
import timber.log.Timber

internal fun sendTelemetryUnBoxingNavigationEvent(unboxingNavAction: String, unboxingAction: String) {
    try {
        //Add all the parameters to Bundle
        val params = Bundle()
        params.putString("event_category", "Unboxing")
        // For example, step Back with action Intro gives "Navigate Unboxing - Back" and the label
        // "Intro".
        params.putString("event_action", "Navigate Unboxing - $unboxingNavAction")
        params.putString("event_label", unboxingAction)
        AnalyticsTracker.putTransactionTimes(params)
        AnalyticsTracker.context?.let {
            params.putString("device_orientation", it.getOrientationMode())
            params.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
        }

        //Dispatch the event to firebase analytics framework
        AnalyticsTracker.analytics?.logEvent("unboxing_navigation", params)
    } catch (e: Exception) {
        Timber.tag("TET#unBoxingNavEvent").d(e)
    }
}
