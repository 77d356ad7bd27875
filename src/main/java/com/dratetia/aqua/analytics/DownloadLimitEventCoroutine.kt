/*
 * Reports reaching the download limit as "downloadlimitreached", with a fixed "Limit Reached"
 * action, the caller's label and the content title, plus orientation data and timing fields.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.util.getOrientationMode
import timber.log.Timber

/**
 *  [analytics for download limit error]
 */
fun sendTelemetryDownloadLimitEvent(
    label: String,
    contentTitle: String
) {
    try {
        val eventParams = Bundle()
        eventParams.apply {
            putString("event_category", "Download eText")
            putString("event_action", "Limit Reached")
            putString("event_label", label)
            putString("content_title", contentTitle)

            AnalyticsTracker.context?.let {
                val deviceOrientation = it.getOrientationMode()
                putString("device_orientation", deviceOrientation)
                putString(
                    "split_screen_ratio",
                    AnalyticsTracker.splitScreenRatio
                )
            }
            // Here the timing fields are added after the orientation block, the reverse of the
            // other download events.
            AnalyticsTracker.putTransactionTimes(this)
        }

        AnalyticsTracker.analytics?.logEvent("downloadlimitreached", eventParams)

    } catch (ex: Exception) {
        // Failures are only logged, never rethrown.
        Timber.tag("TET#DownloadLimitEvent").d(ex)
    }

}
