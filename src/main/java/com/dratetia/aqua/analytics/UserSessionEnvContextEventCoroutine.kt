/*
 * Logs a "usersessionenvironmentcontext" event stamped at call time with a formatted GMT time, the
 * epoch milliseconds as text and a new random message id, plus orientation data when a context is
 * set. It is the only sender here that adds no transaction times.
 */
package com.dratetia.aqua.analytics

import com.dratetia.aqua.util.formatDateTime
import com.dratetia.aqua.util.getOrientationMode

import android.os.Bundle
import timber.log.Timber
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID

internal fun sendTelemetryUserSessionEnvContextEvent() {
    try {
        //Add all the parameters to Bundle
        val params = Bundle()
        val timeZone = TimeZone.getTimeZone("GMT")
        val calendar = Calendar.getInstance(timeZone)
        // A Date holds only the instant, so the GMT zone set on the calendar is not carried into
        // date.
        val date = calendar.time
        val gmtTime = formatDateTime(date)
        val epoch = System.currentTimeMillis().toString()
        val id = UUID.randomUUID().toString()

        params.putString("transaction_dt", gmtTime)
        params.putString("timestamp", epoch)
        params.putString("ab_message_id", id)
        AnalyticsTracker.context?.let {
            params.putString("device_orientation", it.getOrientationMode())
            params.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
        }
        //Dispatch the event to firebase analytics framework
        AnalyticsTracker.analytics?.logEvent("usersessionenvironmentcontext", params)
    } catch (e: Exception) {
        Timber.tag("FET#UserSessionContext").d(e)
    }
}
