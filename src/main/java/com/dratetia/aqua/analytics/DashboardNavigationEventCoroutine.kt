/*
 * Logs a "dashboardnavigation" event for the given action, putting the same string in both
 * event_action and event_label, with formatted time, epoch millis and, when a context exists,
 * orientation and split-screen data.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.util.getOrientationMode
import com.dratetia.aqua.util.formatDateTime
import timber.log.Timber
import java.util.Calendar
import java.util.TimeZone

/**
 *  [TelemetryEvent for Dashboard Navigation Event]
 */
fun sendTelemetryDashboardNavigationEvent(
    action: String
) {
    try {
        val analyticsDateTimeFormat = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
        val transactionLocalDateTime = formatDateTime(analyticsDateTimeFormat)
        // The timestamp is read after the formatted time, so the two come from separate clock
        // reads and may differ by a few milliseconds.
        val timestamp = System.currentTimeMillis().toString()

        val eventParams = Bundle()
        eventParams.apply {
            putString("event_category", "Dashboard Navigation")
            putString("event_action", action)
            putString("event_label", action)
            putString("transaction_local_dt", transactionLocalDateTime)
            putString("timestamp", timestamp)
            AnalyticsTracker.context?.let {
                val deviceOrientation = it.getOrientationMode()
                putString("device_orientation", deviceOrientation)
                putString(
                    "split_screen_ratio",
                    AnalyticsTracker.splitScreenRatio
                )
            }
        }
        // Nothing is logged if analytics is null; exceptions go to Timber.
        AnalyticsTracker.analytics?.logEvent("dashboardnavigation", eventParams)
    } catch (ex: Exception) {
        Timber.tag("TET#DashboardNavig").d(ex)
    }
}
