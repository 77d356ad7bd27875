/*
 * Logs an "inittelemetry" event for a page, tagged with a fresh random id and with the shared
 * profile and transaction-time values.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import java.util.UUID
import timber.log.Timber

class InitTelemetryEventCoroutine(private val pageId: String) {
    fun send() {
        try {
            val params = Bundle()
            // Each send() generates its own UUID, so repeated calls for the same page carry
            // different ab_message_id values.
            val abMessageId = UUID.randomUUID().toString()
            params.putString("page_id", pageId)
            params.putString("ab_message_id", abMessageId)
            AnalyticsTracker.putUserProfileParams(params)
            AnalyticsTracker.putTransactionTimes(params)
            AnalyticsTracker.analytics?.logEvent("inittelemetry", params)
        } catch (e: Exception) {
            Timber.tag("TET#inttelemtryEvent").d(e)
        }
    }
}
