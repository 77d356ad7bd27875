/*
 * Sends a bookshelf search as a "dashboardnavtitlesevent" carrying the term and its result count,
 * plus time stamps and, when a context is set, orientation and split-screen ratio; blank terms
 * send nothing.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.util.getOrientationMode
import com.dratetia.aqua.util.formatDateTime
import timber.log.Timber
import java.util.Calendar
import java.util.TimeZone

/**
 *  [TelemetryEvent for Bookshelf Search Event]
 */
fun sendTelemetryBookshelfSearchEvent(searchTerm: String, resultLength: Int) {
    try {
        // A term such as "" or "  " skips the event entirely, and the function returns without
        // logging.
        if (searchTerm.isNotBlank()) {
            // The Calendar is created in GMT, but its Date is just the current instant; how it
            // reads depends on formatDateTime.
            val analyticsDateTimeFormat = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
            val transactionLocalDateTime = formatDateTime(analyticsDateTimeFormat)
            val timestamp = System.currentTimeMillis().toString()

            val eventParams = Bundle()
            eventParams.apply {
                putString("event_category", "Dashboard Navigation - Integrated Titles")
                putString("event_action", "Search Bookshelf")
                putString("search_term", searchTerm)
                // The count goes in as text, so 0 results is sent as "0".
                putString("event_value", resultLength.toString())
                putString("event_type", "search")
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
            AnalyticsTracker.analytics?.logEvent("dashboardnavtitlesevent", eventParams)
        }
    } catch (ex: Exception) {
        Timber.tag("BookshelfSearchEvent").d(ex)
    }

}
