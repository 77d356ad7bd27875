/*
 * Builds one "accountsettings" analytics event from the given AnalyticsEvent's label, stamping it
 * with a formatted current time and epoch milliseconds, and adds orientation and split-screen
 * ratio only when AnalyticsTracker holds a context.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.util.getOrientationMode
import com.dratetia.aqua.util.formatDateTime
import timber.log.Timber
import java.util.Calendar
import java.util.TimeZone

/**
 *  [TelemetryEvent for Account Setting]
 */
fun sendTelemetryAccountSettingEvent(
    event: AnalyticsEvent
) {
    // Any exception while building or logging is caught and written to Timber at debug level, so a
    // telemetry failure never reaches the caller.
    try {
        val analyticsDateTimeFormat = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
        val transactionLocalDateTime = formatDateTime(analyticsDateTimeFormat)
        val timestamp = System.currentTimeMillis().toString()

        val eventParams = Bundle()
        eventParams.apply {
            putString("event_category", "Account Settings")
            putString("event_action", event.label)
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
        // When analytics is null the call is skipped and nothing is sent.
        AnalyticsTracker.analytics?.logEvent("accountsettings", eventParams)
    } catch (ex: Exception) {
        Timber.tag("TET#AccountSetting").d(ex)
    }
}
