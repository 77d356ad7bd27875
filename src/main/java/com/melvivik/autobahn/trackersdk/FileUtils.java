package com.melvivik.autobahn.trackersdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event sender of the tracker. The telemetry stream service it feeds is not part of this app, so
 * events are written to the log under the stream type they were sent to.
 */
public class FileUtils {

    private static final String TAG = "AutobahnEvents";

    private final JSONObject config;
    private final Context context;

    public FileUtils(JSONObject config, Context context) {
        this.config = config;
        this.context = context;
    }

    /**
     * A null data or options value leaves that key out, as org.json removes a key put with null.
     * The tracking id is copied only when the config has one.
     */
    public void sendEvent(String streamType, JSONObject data, JSONObject options) throws JSONException {
        JSONObject event = new JSONObject();
        event.put("streamType", streamType);
        event.put("data", data);
        event.put("options", options);
        if (config.has("trackingID")) {
            event.put("trackingID", config.getString("trackingID"));
        }
        Log.d(TAG, event.toString());
    }
}
