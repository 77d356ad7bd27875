/*
 * Reports a bookshelf sort choice under the same "dashboardnavtitlesevent" name the search event
 * uses, told apart by the "Sort Bookshelf" action, with the sort choice as the label.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.util.getOrientationMode
import com.dratetia.aqua.util.formatDateTime
import timber.log.Timber
import java.util.Calendar
import java.util.TimeZone

/**
 *  [TelemetryEvent for Bookshelf Sort Event]
 */
fun sendTelemetryBookshelfSortEvent(sortAction: String) {
    // Failures in building or logging the bundle are caught and logged at debug level rather than
    // thrown.
    try {
        val analyticsDateTimeFormat = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
        val transactionLocalDateTime = formatDateTime(analyticsDateTimeFormat)
        val timestamp = System.currentTimeMillis().toString()

        val eventParams = Bundle()
        eventParams.apply {
            putString("event_category", "Dashboard Navigation - Integrated Titles")
            putString("event_action", "Sort Bookshelf")
            putString("event_label", sortAction)
            putString("transaction_local_dt", transactionLocalDateTime)
            putString("timestamp", timestamp)
            // Without a context on AnalyticsTracker, the orientation and split-screen keys are
            // left out of the bundle.
            AnalyticsTracker.context?.let {
                val deviceOrientation = it.getOrientationMode()
                putString("device_orientation", deviceOrientation)
                putString(
                    "split_screen_ratio",
                    AnalyticsTracker.splitScreenRatio
                )
            }
        }
        // A null analytics instance makes this a no-op.
        AnalyticsTracker.analytics?.logEvent("dashboardnavtitlesevent", eventParams)
    } catch (ex: Exception) {
        Timber.tag("BookshelfSearchEvent").d(ex)
    }

}
