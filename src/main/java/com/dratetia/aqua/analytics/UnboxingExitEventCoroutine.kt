/*
 * Logs an "unboxing_exit" event that carries only the Unboxing category, transaction times and,
 * when AnalyticsTracker has a context, orientation and split-screen ratio. It takes no arguments,
 * sets no action or label, and discards any exception after a debug log.
 */
package com.dratetia.aqua.analytics

import com.dratetia.aqua.util.getOrientationMode

import android.os.Bundle
import timber.log.Timber

internal fun sendTelemetryUnBoxingExitEvent() {
    try {
        //Add all the parameters to Bundle
        val params = Bundle()
        params.putString("event_category", "Unboxing")
        AnalyticsTracker.putTransactionTimes(params)
        AnalyticsTracker.context?.let {
            params.putString("device_orientation", it.getOrientationMode())
            params.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
        }

        //Dispatch the event to firebase analytics framework
        AnalyticsTracker.analytics?.logEvent("unboxing_exit", params)
    } catch (e: Exception) {
        Timber.tag("TET#unBoxingExitEvent").d(e)
    }
}
