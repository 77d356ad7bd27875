/*
 * Logs an "Unboxing" event whose action puts "Navigate Unboxing - " before the caller's text and
 * whose label is that text alone. Unlike the sign-in and screen-view senders, it adds no user
 * profile fields.
 */
package com.dratetia.aqua.analytics

import com.dratetia.aqua.util.getOrientationMode

import android.os.Bundle
import timber.log.Timber

internal fun sendTelemetryUnBoxingEvent(unboxingAction: String) {
    try {
        //Add all the parameters to Bundle
        val params = Bundle()
        params.putString("event_category", "Unboxing")
        // For example, an action of Next gives event_action "Navigate Unboxing - Next" and
        // event_label "Next".
        params.putString("event_action", "Navigate Unboxing - $unboxingAction")
        params.putString("event_label", unboxingAction)
        AnalyticsTracker.putTransactionTimes(params)
        AnalyticsTracker.context?.let {
            params.putString("device_orientation", it.getOrientationMode())
            params.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
        }

        //Dispatch the event to firebase analytics framework
        AnalyticsTracker.analytics?.logEvent("Unboxing", params)
    } catch (e: Exception) {
        Timber.tag("TET#unBoxingEvent").d(e)
    }
}
