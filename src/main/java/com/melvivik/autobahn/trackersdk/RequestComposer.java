package com.melvivik.autobahn.trackersdk;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

/**
 * Builds the tracker's lookup request from its config. The address is the config's
 * "geoServiceUrl"; a config without it cannot build a request.
 */
public class RequestComposer {

    public static final String GEO_SERVICE_URL = "geoServiceUrl";

    private final JSONObject config;

    public RequestComposer(JSONObject config) {
        this.config = config;
    }

    public Request buildRequest() throws JSONException {
        // getString throws JSONException when the config has no geoServiceUrl, and OkHttp rejects
        // a value that is not an http or https URL with IllegalArgumentException.
        Request.Builder builder = new Request.Builder()
                .url(config.getString(GEO_SERVICE_URL))
                .header("Accept", "application/json");
        if (config.has("trackingID")) {
            builder.header("trackingID", config.getString("trackingID"));
        }
        return builder.build();
    }
}
