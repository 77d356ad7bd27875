/*
 * Runs as a Google Tag Manager custom tag: execute receives the tag's parameter map, creates the
 * shared tracker on first use through initTracker, and then dispatches on the absdk_event value.
 * Each branch builds JSON with AutobahnSdkHelper.getPayload and hands it to a tracker call: stream
 * or fallback events, telemetry records or page activity. Branches that need absdk_ keys read them
 * before calling getPayload, because getPayload removes those keys from the shared map. Any
 * exception inside execute is logged and the event is dropped. trackTincanEvent offers the same
 * tincan send for callers holding a JSONObject.
 */
package com.dratetia.aqua.autobhan

import android.util.Log
import com.google.android.gms.tagmanager.CustomTagProvider
import com.melvivik.autobahn.trackersdk.TelemetryKeys
import com.dratetia.aqua.autobhan.AutobahnProducerSDK.initTracker
import com.dratetia.aqua.autobhan.AutobahnProducerSDK.trackerInstance
import com.dratetia.aqua.autobhan.AutobahnSdkHelper.getPayload
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

internal class GTMHandler : CustomTagProvider {
    override fun execute(gtmParams: Map<String, Any>) {

        Log.i("ABSDK", "<-- Google Tag Manager Handler -->")

        // This is the same map as gtmParams, so the removals done by getPayload are seen here and
        // by the tag manager's map.
        var streamEvents = gtmParams
        try {
            // If initialization throws, control jumps to the catch block and this event is lost;
            // the next call tries again.
            if(trackerInstance == null) {
                initTracker(streamEvents["absdk_config"].toString(), streamEvents["originatingSystemCode"].toString())
            }
            if(trackerInstance != null) {

                // Without absdk_event the name stays empty and the generic branch at the end runs.
                var eventName = ""
                if(streamEvents.containsKey("absdk_event"))
                    eventName = streamEvents["absdk_event"].toString()

                // timeInMillis is epoch milliseconds whatever the zone, which gives the 13-digit
                // value used by the timestamp checks below.
                val utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                val currentDateTime = utc.timeInMillis
                when (eventName) {

                    "tincan" -> {
                        val gTMParams = getPayload(streamEvents)
                        // The parameter map must hold a "payload" entry whose text is a JSON
                        // object, or getString or the JSONObject parse throws.
                        val payload = JSONObject(gTMParams.getString("payload"))
                        var routingObj = JSONObject()
                        routingObj.put("namespace", streamEvents["eventNamespace"])
                        routingObj.put("messageVersion", streamEvents["eventMessageVersion"])
                        if(streamEvents.containsKey("routingTags"))
                            routingObj.put("routingTags", streamEvents["routingTags"])
                        // Only "event" in any case picks the fallback send; any other value, or no
                        // value, goes to sendStreamEvent.
                        if((streamEvents["interactionType"] as String?)?.uppercase(Locale.getDefault()) == "EVENT") {
                            trackerInstance?.sendFallbackEvent(payload, routingObj)
                        } else {
                            trackerInstance?.sendStreamEvent(payload, routingObj)
                        }
                    }

                    "usersessionenvironmentcontext" -> {
                        var envContextEvent = JSONObject()
                        var keysIterator: Iterator<String> = streamEvents.keys.iterator()
                        val iterator = keysIterator
                        // Only absdk_-prefixed keys go into the context, with the six-character
                        // prefix cut off
                        while (iterator.hasNext()) {
                            val key = iterator.next();
                            if(!key.startsWith("absdk_")) continue
                            if(key == "absdk_routingTags") {
                                // The routing tags arrive as JSON text and are parsed so that
                                // "routingTags" holds an object, not a string.
                                val value = JSONObject(streamEvents[key].toString())
                                envContextEvent.put(key.substring(6), value)
                            } else
                                envContextEvent.put(key.substring(6), streamEvents[key])
                        }
                        // A present geo response must contain the response and geo objects and
                        // every listed field, or a getter throws and the event is not sent. With
                        // no response, every geo value is null and the keys are left out of data.
                        val myGeo = trackerInstance?.fetchJson()
                        val data = getPayload(streamEvents)
                        val geoData  = myGeo?.getJSONObject("response")
                        val geoNetwork  = geoData?.getJSONObject("geo")
                        data.put("internetProtocolVer4Addr", geoData?.getString("ipv4"))
                        data.put("internetProtocolVer6Addr", geoData?.getString("ipv6"))
                        data.put("geoNetworkContinentCode", geoNetwork?.getString("continent"))
                        data.put("geoNetworkCountryCode", geoNetwork?.getString("country"))
                        data.put("geoNetworkRegionCode", geoNetwork?.getString("subdivision"))
                        data.put("geoNetworkCityName", geoNetwork?.getString("city"))
                        data.put("geoNetworkLatitude", geoNetwork?.getString("latitude"))
                        data.put("geoNetworkLongitude", geoNetwork?.getString("longitude"))
                        data.put("isoCountryCode", geoNetwork?.getString("country_code") ?: null)
                        // A missing timestamp is set to now; one shorter than 13 characters, such
                        // as a 10-digit seconds value, is also replaced with now in milliseconds.
                        if(!data.has("sessionCreatedAtUnixTimestamp")) {
                            data.put("sessionCreatedAtUnixTimestamp", currentDateTime)
                        }
                        if(data.has("sessionCreatedAtUnixTimestamp")) {
                            if(data.getString("sessionCreatedAtUnixTimestamp").length < 13)
                                data.put("sessionCreatedAtUnixTimestamp", currentDateTime)
                        }
                        trackerInstance?.sendStreamEvent(data, envContextEvent)
                    }

                    "telemetrypageerror" -> {
                        // Same timestamp rule as above, applied to errorUnixTimestamp before the
                        // record is added as telemetry of type "error".
                        val data= getPayload((streamEvents))
                        if(!data.has("errorUnixTimestamp")) {
                            data.put("errorUnixTimestamp", currentDateTime)
                        }
                        if(data.has("errorUnixTimestamp")) {
                            if(data.getString("errorUnixTimestamp").length < 13)
                                data.put("errorUnixTimestamp", currentDateTime)
                        }
                        trackerInstance?.addTelemetry("error", data)

                    }

                    "telemetrypageaction" -> {
                        // Same timestamp rule, applied to eventUnixTimestamp before the record is
                        // added as telemetry of type "event".
                        val data= getPayload((streamEvents))
                        Log.d("PageActivity", data.toString())
                        if(!data.has("eventUnixTimestamp")) {
                            data.put("eventUnixTimestamp", currentDateTime)
                        }
                        if(data.has("eventUnixTimestamp")) {
                            if(data.getString("eventUnixTimestamp").length < 13)
                                data.put("eventUnixTimestamp", currentDateTime)
                        }
                        trackerInstance?.addTelemetry("event", data)
                    }

                    "inittelemetry" -> {
                        // Only logs the payload; nothing is sent, but the absdk_ keys are still
                        // removed from the map.
                        Log.d("PageActivity", getPayload(streamEvents).toString())
                    }

                    else -> {
                        // Any other event name is sent as a stream event, with the absdk_ keys
                        // (prefix removed) as its routing context.
                        var context = JSONObject()
                        var keysIterator: Iterator<String> = streamEvents.keys.iterator()
                        while (keysIterator.hasNext()) {
                            val key = keysIterator.next();
                            if(key.startsWith("absdk_")) {
                                if(key == "absdk_routingTags") {
                                    val value = JSONObject(streamEvents[key].toString())
                                    context.put(key.substring(6), value)
                                } else
                                    context.put(key.substring(6), streamEvents[key])
                            }
                        }
                        val data = AutobahnSdkHelper.getPayload(streamEvents)

                        // getString throws when messageTypeCode is absent, so an event without it
                        // is not sent at all.
                        if (data.getString("messageTypeCode") == "UserTelemetry") {
                            var pageActivity = JSONObject()
                            // Each identifier found is both copied into the page activity record
                            // and stored on the tracker with setConfigValue.
                            if(data.has(TelemetryKeys.loginSessionId)) {
                                pageActivity.put(TelemetryKeys.loginSessionId, data.getString(TelemetryKeys.loginSessionId))
                                trackerInstance?.setConfigValue(TelemetryKeys.loginSessionId, data.getString(TelemetryKeys.loginSessionId))
                            }
                            if(data.has(TelemetryKeys.pageVisitId)) {
                                pageActivity.put(TelemetryKeys.pageVisitId, data.getString(TelemetryKeys.pageVisitId))
                                trackerInstance?.setConfigValue(TelemetryKeys.pageVisitId, data.getString(TelemetryKeys.pageVisitId))
                            }
                            if(data.has(TelemetryKeys.gaClientId)) {
                                pageActivity.put(TelemetryKeys.gaClientId, data.getString(TelemetryKeys.gaClientId))
                                trackerInstance?.setConfigValue(TelemetryKeys.gaClientId, data.getString(TelemetryKeys.gaClientId))
                            }
                            if(data.has(TelemetryKeys.personId)) {
                                pageActivity.put(TelemetryKeys.personId, data.getString(TelemetryKeys.personId))
                                trackerInstance?.setConfigValue(TelemetryKeys.personId, data.getString(TelemetryKeys.personId))
                            }
                            if(data.has(TelemetryKeys.applicationPlatformCode)) {
                                pageActivity.put(TelemetryKeys.applicationPlatformCode, data.getString(TelemetryKeys.applicationPlatformCode))
                                trackerInstance?.setConfigValue(TelemetryKeys.applicationPlatformCode, data.getString(TelemetryKeys.applicationPlatformCode))
                            }
                            if(!data.has("eventUnixTimestamp"))
                                data.put("eventUnixTimestamp", currentDateTime)
                            if(data.has("eventUnixTimestamp")) {
                                if(data.getString("eventUnixTimestamp").length < 13)
                                    data.put("eventUnixTimestamp", currentDateTime)
                            }
                            // The page activity is uploaded before the stream event is sent.
                            trackerInstance?.uploadPageActivity(pageActivity)
                        }
                        trackerInstance?.sendStreamEvent(data, context)
                    }
                }
            }
        }
        catch (e: Exception) {
            // Exceptions are logged and swallowed so the tag manager is not interrupted; the event
            // that caused them is lost.
            e.message?.let { Log.i("AB Handler Error:", it) }
            e.printStackTrace()
        }
    }

    @Throws(
        JSONException::class
    )
    /**
     * Reads its config from "appConfig" rather than "absdk_config", and expects "payload" as a
     * nested object rather than JSON text. Missing keys, or an interactionType that is not a
     * string, throw to the caller instead of being caught.
     */
    fun trackTincanEvent(gtmParams : JSONObject) {
        if(trackerInstance == null) {
            initTracker(gtmParams.get("appConfig").toString(), gtmParams.get("originatingSystemCode").toString())
        }
        val payload = gtmParams.getJSONObject("payload")
        var routingObj = JSONObject()
        routingObj.put("namespace", gtmParams.get("eventNamespace"))
        routingObj.put("messageVersion", gtmParams.get("eventMessageVersion"))
        if(gtmParams.has("routingTags"))
            routingObj.put("routingTags", gtmParams.get("routingTags"))
        if((gtmParams.get("interactionType") as String).uppercase(Locale.getDefault()) == "EVENT") {
            trackerInstance?.sendFallbackEvent(payload, routingObj)
        } else {
            trackerInstance?.sendStreamEvent(payload, routingObj)
        }
    }
}
