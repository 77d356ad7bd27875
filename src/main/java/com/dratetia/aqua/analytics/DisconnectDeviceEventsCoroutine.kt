/*
 * Records a device disconnect or its undo: both cases build the identical bundle with the device
 * id and ip, time stamps and optional orientation data, and only the event name depends on the
 * isUndo flag.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.util.getOrientationMode
import com.dratetia.aqua.util.formatDateTime
import timber.log.Timber
import java.util.Calendar
import java.util.TimeZone

/**
 *  [TelemetryEvent for Disconnect Device / Undo Disconnect Device]
 */
fun sendTelemetryDisconnectDeviceEvents(deviceId: String, deviceIp: String, isUndo: Boolean) {
    try {
        val analyticsDateTimeFormat = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
        val transactionLocalDateTime = formatDateTime(analyticsDateTimeFormat)
        val timestamp = System.currentTimeMillis().toString()

        // No event_action or event_label is set here; the event name alone carries which action
        // happened.
        val eventParams = Bundle()
        eventParams.apply {
            putString("event_category", "Device Management")
            putString("disconnected_device_id", deviceId)
            putString("disconnected_device_ip", deviceIp)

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

        // For example, isUndo = true logs "undodisconnectdevice", while false logs
        // "disconnectdevice".
        val eventName = if (isUndo) "undodisconnectdevice"
        else "disconnectdevice"

        AnalyticsTracker.analytics?.logEvent(eventName, eventParams)
    } catch (ex: Exception) {
        // Errors are logged at debug level and swallowed.
        Timber.tag("TET#DisconnDeviceEvent").d(ex)
    }
}
