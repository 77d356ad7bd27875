package com.melvivik.autobahn.trackersdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload store of the tracker: one JSON payload per activity id, kept in private shared
 * preferences with the time it was saved. The tracker is streaming when its config has
 * "synchMode" set to true.
 */
public class BusinessModelCode {

    private static final String PREFS = "autobahn_tracker_payloads";
    /**
     * The timestamp is stored under the activity id plus this suffix, so "a1" keeps its time under
     * "a1.timestamp".
     */
    private static final String TIME_SUFFIX = ".timestamp";

    private final SharedPreferences prefs;
    private JSONObject config;

    public BusinessModelCode(Context context, JSONObject config) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.config = config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public boolean isStreaming() {
        return config != null && config.optBoolean("synchMode", false);
    }

    public void savePayload(String activityId, String payload, String timestamp) {
        // Both keys go in one edit, so they are committed together; apply writes to disk in the
        // background.
        prefs.edit().putString(activityId, payload).putString(activityId + TIME_SUFFIX, timestamp).apply();
    }

    public boolean hasPayload(String activityId) {
        return prefs.contains(activityId);
    }

    public JSONObject getPayload(String activityId) throws JSONException {
        // An unknown id gives an empty object, and a stored value that is not JSON throws.
        return new JSONObject(prefs.getString(activityId, "{}"));
    }

    public void updatePayload(String activityId, String payload) {
        // Leaves the stored timestamp unchanged.
        prefs.edit().putString(activityId, payload).apply();
    }
}
