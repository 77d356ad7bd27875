/*
 * Builds the one shared tracker from a JSON configuration string and keeps it in trackerInstance,
 * where GTMHandler reads it. appContext is lateinit and is passed to TrackerFactory.createTracker,
 * so it must be assigned before initTracker runs or the read throws. initTracker copies five
 * required keys, settles the originating system code, adds the optional streamTypes object and
 * then creates the tracker. Any missing required key makes getString throw JSONException before
 * the tracker is created, so trackerInstance stays as it was.
 */
package com.dratetia.aqua.autobhan

import android.content.Context
import com.melvivik.autobahn.trackersdk.AutobahnTracker
import com.melvivik.autobahn.trackersdk.TrackerFactory
import org.json.JSONObject

internal object AutobahnProducerSDK {

    /**
     * Stays null until initTracker finishes; GTMHandler uses the null check to decide whether to
     * initialize on each call.
     */
    var trackerInstance: AutobahnTracker? = null
    lateinit var appContext: Context

    fun initTracker(gtmParams: String, OriginatingSystemCode: String) {

        val config = JSONObject(gtmParams)
        var initializationConfig = JSONObject()

        initializationConfig.put(
            AutobahnConstants.ENVIRONMENT,
            config.getString(AutobahnConstants.ENVIRONMENT)
        )
        initializationConfig.put(
            AutobahnConstants.APP_ORIGIN,
            config.getString(AutobahnConstants.APP_ORIGIN)
        )
        initializationConfig.put(
            AutobahnConstants.USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER,
            config.getString(AutobahnConstants.USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER)
        )
        // String.toBoolean gives true only for "true" in any letter case, so "yes" or "1" become
        // false.
        initializationConfig.put(
            AutobahnConstants.OFFLINE_SUPPORT,
            config.getString(AutobahnConstants.OFFLINE_SUPPORT).toBoolean()
        )
        initializationConfig.put(
            AutobahnConstants.SYNC_MODE,
            config.getString(AutobahnConstants.SYNC_MODE).toBoolean()
        )

        // A code in the config wins; otherwise the parameter is used, and otherwise the fixed
        // default.
        if (config.has(AutobahnConstants.ORIGINATING_SYSTEM_CODE)) {
            initializationConfig.put(
                AutobahnConstants.ORIGINATING_SYSTEM_CODE,
                config.getString(AutobahnConstants.ORIGINATING_SYSTEM_CODE)
            )
        } else if (OriginatingSystemCode !== "null") {
            initializationConfig.put(
                AutobahnConstants.ORIGINATING_SYSTEM_CODE,
                OriginatingSystemCode
            )
        } else {
            initializationConfig.put(
                AutobahnConstants.ORIGINATING_SYSTEM_CODE,
                "AB_SDK_ANDROID"
            )
        }
        // streamTypes must be a nested JSON object when present, or getJSONObject throws.
        if (config.has(AutobahnConstants.STREAM_TYPES)) {
            initializationConfig.put(
                AutobahnConstants.STREAM_TYPES,
                config.getJSONObject(AutobahnConstants.STREAM_TYPES)
            )
        }
        // Required; it is passed to createTracker separately and is not copied into
        // initializationConfig.
        val trackingId = config.getString(AutobahnConstants.TRACKING_ID)

        trackerInstance = TrackerFactory.createTracker(trackingId, initializationConfig, appContext)

    }

    /**
     * Returns null when no tracker has been created yet.
     */
    fun GetMyGeo() : JSONObject?
    {
        return trackerInstance?.fetchJson()

    }
}
