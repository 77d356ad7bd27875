/*
 * Builds telemetry JSON in three ways: a UTC timestamp string, a page-activity message assembled
 * from caller options, and a helper that merges one object's keys into another.
 * buildPageActivityMessage first writes fixed defaults, then replaces some of them with values
 * from the options, and a nested pageActivityConfig object overrides the top-level options. Calls
 * share no state, because each call creates its own formatter, UUID and arrays.
 */
package com.melvivik.autobahn.trackersdk;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelemetryMessages {

    // Get the current timestamp
    public static String currentTimestamp() {
        // The pattern prints milliseconds after the seconds. "Z" is a literal here, and the
        // time is formatted in UTC to match it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A new formatter is made on every call because SimpleDateFormat keeps internal state and
        // is not safe to share across threads.
        return sdf.format(new Date());
    }

    // Build the UserTelemetryPageActivity base message
    public static JSONObject buildPageActivityMessage(JSONObject options) throws JSONException{
        SdkDefaults defaultOptions = new SdkDefaults();

        JSONArray errorMessages = new JSONArray();
        JSONArray pageActions = new JSONArray();
        JSONObject pageActivityConfig = new JSONObject();
        JSONObject pageActivityMetadata = new JSONObject();

        pageActivityMetadata.put(TelemetryKeys.messageTypeCode, TelemetryKeys.userTelemetryPageActivity);
        pageActivityMetadata.put(TelemetryKeys.namespaceCode, TelemetryKeys.telemetry);
        // getString throws JSONException when environment or originatingSystemCode is absent, so
        // both options are required.
        pageActivityMetadata.put(TelemetryKeys.environmentCode, options.getString(TelemetryKeys.environment));
        pageActivityMetadata.put(TelemetryKeys.originatingSystemCode, options.getString(TelemetryKeys.originatingSystemCode));
        pageActivityMetadata.put(TelemetryKeys.transactionDt, currentTimestamp());
        pageActivityMetadata.put(TelemetryKeys.messageTransferType, "OfflineCacheUpload");
        pageActivityMetadata.put(TelemetryKeys.messageId, String.valueOf(UUID.randomUUID()));

        // These personId and loginSessionId values, like the gaClientId and
        // applicationPlatformCode defaults, are always overwritten further down, while pageUrl
        // keeps NA.
        pageActivityMetadata.put(TelemetryKeys.personId, "anonymous");
        pageActivityMetadata.put(TelemetryKeys.loginSessionId, "NA");
        pageActivityMetadata.put(TelemetryKeys.gaClientId, "NA");
        pageActivityMetadata.put(TelemetryKeys.pageUrl, "NA");
        // org.json removes a key when put is given null, so pageVisitId stays absent unless
        // pageActivityConfig supplies it.
        pageActivityMetadata.put(TelemetryKeys.pageVisitId, null);
        pageActivityMetadata.put(TelemetryKeys.messageVersion, "1.2.0");
        pageActivityMetadata.put(TelemetryKeys.applicationPlatformCode, "Android");

        if (options.has(TelemetryKeys.userTelemetryPageActivityMessageVersion)){
            pageActivityMetadata.put(TelemetryKeys.messageVersion, options.getString(TelemetryKeys.userTelemetryPageActivityMessageVersion));
        }

        // Without pageActivityConfig the empty object stays in place, so every has() check below
        // fails and each value comes from the top-level options.
        if (options.has("pageActivityConfig")) {
            pageActivityConfig = options.getJSONObject("pageActivityConfig");
        }

        // Values from pageActivityConfig take precedence over the top-level options
        if (pageActivityConfig.has(TelemetryKeys.loginSessionId)) {
            pageActivityMetadata.put(TelemetryKeys.loginSessionId, pageActivityConfig.getString(TelemetryKeys.loginSessionId));
        } else{
            // If neither object has the key, getString throws JSONException, so loginSessionId,
            // personId, applicationPlatformCode and gaClientId must each be present in one of the
            // two objects. For example, a config personId of "p1" with an option personId of "p2"
            // yields "p1".
            pageActivityMetadata.put(TelemetryKeys.loginSessionId, options.getString(TelemetryKeys.loginSessionId));
        }
        if (pageActivityConfig.has(TelemetryKeys.personId)) {
            pageActivityMetadata.put(TelemetryKeys.personId, pageActivityConfig.getString(TelemetryKeys.personId));
        } else{
            pageActivityMetadata.put(TelemetryKeys.personId, options.getString(TelemetryKeys.personId));
        }

        if (pageActivityConfig.has(TelemetryKeys.applicationPlatformCode)) {
            pageActivityMetadata.put(TelemetryKeys.applicationPlatformCode, pageActivityConfig.getString(TelemetryKeys.applicationPlatformCode));
        } else{
            pageActivityMetadata.put(TelemetryKeys.applicationPlatformCode, options.getString(TelemetryKeys.applicationPlatformCode));
        }

        if (pageActivityConfig.has(TelemetryKeys.gaClientId)) {
            pageActivityMetadata.put(TelemetryKeys.gaClientId, pageActivityConfig.getString(TelemetryKeys.gaClientId));
        } else{
            pageActivityMetadata.put(TelemetryKeys.gaClientId, options.getString(TelemetryKeys.gaClientId));
        }

        // Unlike the fields above, pageVisitId has no fallback to the top-level options.
        if (pageActivityConfig.has(TelemetryKeys.pageVisitId)) {
            pageActivityMetadata.put(TelemetryKeys.pageVisitId, pageActivityConfig.getString(TelemetryKeys.pageVisitId));
        }

        // Both arrays are new and empty for each message.
        pageActivityMetadata.put(TelemetryKeys.userTelemetryPageErrors, errorMessages);
        pageActivityMetadata.put(TelemetryKeys.userTelemetryPageActions, pageActions);

        return pageActivityMetadata;
    }

    /**
     * Copies every key of obj2 into obj1 and returns obj1. On duplicate keys obj2 wins. Every
     * value keeps its original type, including nested objects, arrays and JSON null.
     */
    public static JSONObject mergeJson(JSONObject obj1, JSONObject obj2) throws JSONException, IOException {

        Iterator keys = obj2.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // obj1 is changed in place and returned as the same instance. For example, obj1
            // {a:1,b:2} merged with obj2 {b:3} gives {a:1,b:3}.
            obj1.put(key, obj2.get(key));
        }
        return obj1;
    }
}
