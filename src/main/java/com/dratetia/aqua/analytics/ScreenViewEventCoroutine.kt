/*
 * Sends a "screenview" event tagged with the screen, a page id and a new random message id per
 * call, plus orientation, profile and transaction fields from AnalyticsTracker.
 */
package com.dratetia.aqua.analytics

import com.dratetia.aqua.util.getOrientationMode

import android.os.Bundle
import timber.log.Timber
import java.util.UUID

internal fun sendTelemetryScreenViewEvent(extras: Bundle?, screenName: String, screenViewName: String, model: String) {
    try {
        val id = UUID.randomUUID().toString()
        // When extras is given, params is that same Bundle, so the caller's object gains every key
        // added below.
        var params = extras
        //Use a new Bundle when the caller provided none
        if (params == null) {
            params = Bundle()
        }
        params.putString("screen_name", screenName)
        params.putString("ab_message_id", id)
        params.putString("page_id", screenViewName)

        AnalyticsTracker.context?.let {
            params.putString("device_orientation", it.getOrientationMode())
            params.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
        }

        // This tests extras, not params, so product_model_name is added only when the caller
        // passed no Bundle.
        if (extras == null) {
            params.putString("product_model_name", model)
        }
        AnalyticsTracker.putUserProfileParams(params)

        AnalyticsTracker.putTransactionTimes(params)

        //Dispatch the event to firebase analytics framework
        AnalyticsTracker.analytics?.logEvent("screenview", params)
    } catch (e: Exception) {
        Timber.tag("TET#ScreenEvent").d(e)
    }
}
