/*
 * Logs a "downloadetext" event carrying only the category, the action, timing fields from
 * AnalyticsTracker and, when a context is set, orientation and split-screen ratio.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.util.getOrientationMode
import timber.log.Timber

/**
 *  [analytics for download eText event]
 */
fun sendTelemetryDownloadEtext(
    action: String
) {
    try {
        val eventParams = Bundle()
        eventParams.apply {
            putString("event_category", "Download eText")
            putString("event_action", action)

            // Unlike sendTelemetryDownloadEtextBook, no label or content title is set.
            AnalyticsTracker.putTransactionTimes(this)
            AnalyticsTracker.context?.let {
                val deviceOrientation = it.getOrientationMode()
                putString("device_orientation", deviceOrientation)
                putString(
                    "split_screen_ratio",
                    AnalyticsTracker.splitScreenRatio
                )
            }
        }

        // A null analytics skips the send; exceptions are caught and logged to Timber.
        AnalyticsTracker.analytics?.logEvent("downloadetext", eventParams)
    } catch (ex: Exception) {
        Timber.tag("TET#DownloadEtextEvent").d(ex)
    }

}
