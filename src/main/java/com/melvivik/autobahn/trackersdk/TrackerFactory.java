package com.melvivik.autobahn.trackersdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Builds trackers from a tracking ID and an options object; the options object is modified in
 * place.
 */
public class TrackerFactory {

    /**
     * Creates a tracker instance.
     *
     * @return the tracker, or null if the originatingSystemCode option is missing or empty.
     * @throws Error if the tracking ID is null or empty.
     */
    public static AutobahnTracker createTracker(String trackingId, JSONObject options, Context context) throws Exception, RuntimeException {
        if (trackingId != null && trackingId.length() != 0) {
            // Mutates the caller's options so the tracker sees the ID under "trackingID".
            options.put("trackingID", trackingId);
        } else {
            // Thrown as an Error, not an Exception, so a catch of Exception will not stop it.
            throw new Error("Tracker SDK requires valid TrackingID");
        }

        if (!options.has("originatingSystemCode")) {
            Log.e("SDK","Tracker SDK requires valid originatingSystemCode");
            return null;
        }

        if (options.has("originatingSystemCode")) {
            // Reaches here only when the key exists; getString fails on a JSON null and converts
            // non-string values to text.
            String originatingSystemCode = options.getString("originatingSystemCode");

            if (originatingSystemCode == null || originatingSystemCode.length() == 0) {
                Log.e("SDK","Tracker SDK requires valid originatingSystemCode");
                return null;
            }
        }

        AutobahnTracker tracker = new AutobahnTracker(options, context);
        return tracker;
    }

}
