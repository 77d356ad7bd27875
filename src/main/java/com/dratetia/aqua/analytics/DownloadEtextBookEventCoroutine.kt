/*
 * Sends a "download" event for one title, with the action repeated as the label and the content
 * title added; timing fields come from AnalyticsTracker.putTransactionTimes rather than being
 * built locally.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.util.getOrientationMode
import timber.log.Timber

/**
 *  [analytics for book download event]
 */
fun sendTelemetryDownloadEtextBook(
    action: String,
    contentTitle: String
) {
    try {
        val eventParams = Bundle()
        eventParams.apply {
            putString("event_category", "Download eText")
            putString("event_action", action)
            putString("event_label", action)
            putString("content_title", contentTitle)

            // The bundle under construction is passed in, so whatever that helper writes lands in
            // the same event parameters.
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

        AnalyticsTracker.analytics?.logEvent("download", eventParams)
    } catch (ex: Exception) {
        Timber.tag("TET#DownloadEvent").d(ex)
    }

}
