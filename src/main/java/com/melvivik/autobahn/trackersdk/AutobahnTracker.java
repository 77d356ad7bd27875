/*
 * Builds page-visit telemetry as nested JSON, keeps it in a storage cache keyed by an activity id,
 * and hands stream events to a sender. uploadPageActivity builds and saves a fresh payload for one
 * visit; addTelemetry then appends event or error entries to the cached payload for the current
 * id, building one first on a cache miss. The two share activityId, pendingPayload and the mutable
 * config, so the order of calls decides which visit an entry joins. sendStreamEvent and
 * sendFallbackEvent only choose a stream type from config and options before calling the sender.
 */
package com.melvivik.autobahn.trackersdk;

import android.content.Context;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutobahnTracker {

    /**
     * Public and mutated by uploadPageActivity and setConfigValue, so values put here reach later
     * message builds and addTelemetry's id lookup.
     */
    public JSONObject config;
    public FileUtils eventSender;



    public BusinessModelCode storage;

    /**
     * Id of the current page visit and the cache key for savePayload, hasPayload, getPayload and
     * updatePayload; set by uploadPageActivity and addTelemetry.
     */
    public String activityId;

    /**
     * Latest message built by uploadPageActivity, starting as an empty object; addTelemetry stores
     * its text when no cache entry exists for activityId.
     */
    private JSONObject pendingPayload;

    OkHttpClient httpClient;

    /**
     * Throws whatever the helper constructors throw; the same config object is given to the sender
     * and storage helpers.
     */
    public AutobahnTracker(JSONObject config, Context context) throws Exception {
        this.config = config;

        eventSender = new FileUtils(config, context);
        new RequestComposer(config);
        storage = new BusinessModelCode(context, config);

        pendingPayload = new JSONObject();
        storage.setConfig(config);

        httpClient = new OkHttpClient();


    }

    /**
     * Returns a random UUID's 36-character text, used by both payload builders as a new page-visit
     * id.
     */
    public String generateUuid() throws JSONException, IOException {

        return String.valueOf(UUID.randomUUID());
    }

    /**
     * Builds the request from config, runs it synchronously on OkHttp and parses the whole body as
     * a JSON object; a body that is not a JSON object raises JSONException. Being blocking, it
     * cannot run on Android's main thread.
     */
    public JSONObject fetchJson() throws JSONException, IOException {

        RequestComposer composer = new RequestComposer(config);

        Request request = composer.buildRequest();

        Response response = httpClient.newCall(request).execute();

        JSONObject responseJson = new JSONObject(response.body().string());

        return responseJson;

    }

    public void uploadPageActivity(JSONObject pageActivityConfig) throws JSONException, IOException{

        JSONObject updatedRemaps = new JSONObject();
        JSONObject telemetryMessage;

        updatedRemaps.put(TelemetryKeys.messageTransferType, "OfflineCacheUpload");

        // CHECK IF SHOULD UPDATE WITH LIVESTREAM
        if(storage.isStreaming()){
            updatedRemaps.put(TelemetryKeys.messageTransferType, "LiveStream");
        }

        // Stored in config so buildPageActivityMessage sees it, and so addTelemetry later knows
        // whether routing tags were given.
        this.config.put("pageActivityConfig", pageActivityConfig);

        telemetryMessage = TelemetryMessages.buildPageActivityMessage(this.config);
        TelemetryMessages.mergeJson(telemetryMessage, pageActivityConfig);

        // Routing tags are kept out of the payload itself and attached to the event wrapper
        // further down instead.
        if(telemetryMessage.has("routingTags")) {
            telemetryMessage.remove("routingTags");
        }

        // SET pageVisitId
        String pageVisitId = "";
        // Choosing the visit id: a non-empty pageVisitId such as "p1" becomes activityId as is; an
        // empty or absent one gets a new UUID, which is also written into the message.
        if(pageActivityConfig.has(TelemetryKeys.pageVisitId)) {
            if(!pageActivityConfig.getString(TelemetryKeys.pageVisitId).isEmpty() && pageActivityConfig.get(TelemetryKeys.pageVisitId) != null) {
                pageVisitId = pageActivityConfig.getString(TelemetryKeys.pageVisitId);
                this.activityId = pageVisitId;
            }
            else {

                this.activityId = generateUuid();
                pageVisitId = this.activityId;

                telemetryMessage.put(TelemetryKeys.pageVisitId, pageVisitId);
            }
        }
        else {
            this.activityId = generateUuid();
            pageVisitId = this.activityId;

            telemetryMessage.put(TelemetryKeys.pageVisitId, this.activityId);
        }

        // pendingPayload refers to the same object that is placed as the event payload below.
        pendingPayload = telemetryMessage;

        // Assembled shape: {telemetryData: {data: {originatingSystemCode, telemetry: [event]}},
        // timeStamp}, where the event carries type code, version, actionType "create", namespace,
        // payload and optional routingTags; getString throws if the message lacks any of those
        // keys.
        JSONObject telemetryEvent = new JSONObject();
        telemetryEvent.put(TelemetryKeys.messageTypeCode, telemetryMessage.getString(TelemetryKeys.messageTypeCode));
        telemetryEvent.put(TelemetryKeys.messageVersion, telemetryMessage.getString(TelemetryKeys.messageVersion));
        telemetryEvent.put(TelemetryKeys.actionType, "create");
        telemetryEvent.put(TelemetryKeys.namespace, telemetryMessage.getString(TelemetryKeys.namespaceCode));
        telemetryEvent.put(TelemetryKeys.payload, telemetryMessage);

        if(pageActivityConfig.has("routingTags")) {
            telemetryEvent.put("routingTags", pageActivityConfig.getJSONObject("routingTags"));
        }

        JSONArray telemetry = new JSONArray();
        telemetry.put(telemetryEvent);

        JSONObject dataActivity = new JSONObject();
        dataActivity.put(TelemetryKeys.originatingSystemCode, telemetryMessage.getString(TelemetryKeys.originatingSystemCode));
        dataActivity.put("telemetry", telemetry);

        JSONObject dataWrapper = new JSONObject();
        dataWrapper.put(TelemetryKeys.data, dataActivity);

        JSONObject remaps = new JSONObject();
        remaps.put(TelemetryKeys.telemetryData, dataWrapper);

        remaps.put(TelemetryKeys.timeStamp, TelemetryMessages.currentTimestamp());
        // Saved under activityId, the key addTelemetry later uses to find and extend this payload.
        storage.savePayload(this.activityId, remaps.toString(), TelemetryMessages.currentTimestamp());


    }

    /**
     * Appends activityData to the current visit's cached payload, into the page actions array when
     * activityType equals TelemetryKeys.event and otherwise into the page errors array, then
     * writes it back with updatePayload.
     */
    public void addTelemetry(String activityType, JSONObject activityData) throws JSONException, IOException {

        JSONObject remaps = new JSONObject();
        JSONObject telemetryMessage = new JSONObject();

        // Without a pageVisitId in config the current activity id is reused, and a fresh UUID is
        // made only when there is none yet.
        if(!this.config.has(TelemetryKeys.pageVisitId)) {
            if(this.activityId == null) {
                this.activityId = generateUuid();
            }

        }
        else {
            this.activityId = this.config.getString(TelemetryKeys.pageVisitId);

        }

        // On a miss a new message is built and saved first; on a hit the cached payload is loaded
        // and extended.
        boolean isInCache = storage.hasPayload(this.activityId);

        if(!isInCache) {

            telemetryMessage = TelemetryMessages.buildPageActivityMessage(this.config);
            TelemetryMessages.mergeJson(telemetryMessage, new JSONObject());

            String pageVisitId = "";
            // Same id rule as uploadPageActivity, applied to the message built from config.
            if(telemetryMessage.has(TelemetryKeys.pageVisitId)) {
                if(!telemetryMessage.getString(TelemetryKeys.pageVisitId).isEmpty() && telemetryMessage.get(TelemetryKeys.pageVisitId) != null) {
                    pageVisitId = telemetryMessage.getString(TelemetryKeys.pageVisitId);
                    this.activityId = pageVisitId;
                }
                else {

                    this.activityId = generateUuid();
                    pageVisitId = this.activityId;

                    telemetryMessage.put(TelemetryKeys.pageVisitId, pageVisitId);
                }
            }
            else {
                this.activityId = generateUuid();
                pageVisitId = this.activityId;

                telemetryMessage.put(TelemetryKeys.pageVisitId, this.activityId);
            }

            // Update messageTransferType if streaming
            if(storage.isStreaming()){
                telemetryMessage.put(TelemetryKeys.messageTransferType, "LiveStream");
            }

            JSONObject telemetryEvent = new JSONObject();
            telemetryEvent.put(TelemetryKeys.messageTypeCode, telemetryMessage.getString(TelemetryKeys.messageTypeCode));
            telemetryEvent.put(TelemetryKeys.messageVersion, telemetryMessage.getString(TelemetryKeys.messageVersion));
            telemetryEvent.put(TelemetryKeys.actionType, "create");
            telemetryEvent.put(TelemetryKeys.namespace, telemetryMessage.getString(TelemetryKeys.namespaceCode));
            telemetryEvent.put(TelemetryKeys.payload, telemetryMessage);

            // Unlike uploadPageActivity, these tags hold only originatingSystemCode and are
            // attached only when the stored pageActivityConfig had routingTags.
            JSONObject routingTags = new JSONObject();
            routingTags.put(TelemetryKeys.originatingSystemCode, telemetryMessage.getString(TelemetryKeys.originatingSystemCode));

            if(this.config.has("pageActivityConfig")) {
                if(this.config.getJSONObject("pageActivityConfig").has("routingTags")) {
                    telemetryEvent.put("routingTags", routingTags);
                }
            }

            JSONArray telemetry = new JSONArray();
            telemetry.put(telemetryEvent);

            JSONObject dataActivity = new JSONObject();
            dataActivity.put(TelemetryKeys.originatingSystemCode, telemetryMessage.getString(TelemetryKeys.originatingSystemCode));
            dataActivity.put("telemetry", telemetry);

            JSONObject dataWrapper = new JSONObject();
            dataWrapper.put(TelemetryKeys.data, dataActivity);

            remaps.put(TelemetryKeys.telemetryData, dataWrapper);

            remaps.put(TelemetryKeys.timeStamp, TelemetryMessages.currentTimestamp());

            storage.savePayload(this.activityId, this.pendingPayload.toString(), TelemetryMessages.currentTimestamp());

        }
        else {
            remaps = storage.getPayload(this.activityId);
        }

        // Walks telemetryData, data, telemetry[0], payload; the payload must already hold both the
        // page actions and page errors arrays, or JSONException is thrown.
        telemetryMessage = remaps.getJSONObject(TelemetryKeys.telemetryData).getJSONObject(TelemetryKeys.data).getJSONArray("telemetry").getJSONObject(0).getJSONObject(TelemetryKeys.payload);
        JSONArray pageActivities = telemetryMessage.getJSONArray(TelemetryKeys.userTelemetryPageActions);
        JSONArray pageErrors = telemetryMessage.getJSONArray(TelemetryKeys.userTelemetryPageErrors);

        if(activityType.equals(TelemetryKeys.event)) {
            pageActivities.put(activityData);

        }
        else {
            pageErrors.put(activityData);
        }

        storage.updatePayload(this.activityId, remaps.toString());


    }

    /**
     * With config streamTypes and an options streamType, it sends once per streamTypes entry whose
     * value equals the requested type, so {"a":"live","b":"live"} with "live" sends twice and no
     * match sends nothing; otherwise the default stream type is used.
     */
    public void sendStreamEvent(JSONObject activityData, JSONObject options) throws JSONException, IOException {

        if(this.config.has("streamTypes")) {
            if(options.has("streamType")) {
                Iterator keys = this.config.getJSONObject("streamTypes").keys();

                while(keys.hasNext()) {
                    String key = keys.next().toString();

                    if(options.get("streamType").equals(this.config.getJSONObject("streamTypes").getString(key))) {
                        eventSender.sendEvent(this.config.getJSONObject("streamTypes").getString(key), activityData, options);
                    }
                }

            }
            else {
                eventSender.sendEvent(TelemetryKeys.defaultStreamType, activityData, options);
            }
        }
        else {
            eventSender.sendEvent(TelemetryKeys.defaultStreamType, activityData, options);
        }


    }

    /**
     * Same selection as sendStreamEvent, but falls back to TelemetryKeys.fallbackStreamType
     * instead of the default type.
     */
    public void sendFallbackEvent(JSONObject activityData, JSONObject options) throws JSONException, IOException {
        if(this.config.has("streamTypes")) {
            if(options.has("streamType")) {
                Iterator keys = this.config.getJSONObject("streamTypes").keys();

                while(keys.hasNext()) {
                    String key = keys.next().toString();

                    if(options.get("streamType").equals(this.config.getJSONObject("streamTypes").getString(key))) {
                        eventSender.sendEvent(this.config.getJSONObject("streamTypes").getString(key), activityData, options);
                    }
                }

            }
            else {
                eventSender.sendEvent(TelemetryKeys.fallbackStreamType, activityData, options);
            }
        }
        else {
            eventSender.sendEvent(TelemetryKeys.fallbackStreamType, activityData, options);
        }
    }

    /**
     * Puts a string into the shared config; setting TelemetryKeys.pageVisitId this way makes
     * addTelemetry use that value as the activity id.
     */
    public void setConfigValue(String key, String value) throws JSONException {
        this.config.put(key, value);
    }
}
