/*
 * Holds an id, a title and optional Bundle extras for an analytics event, and renders them as a
 * JSON string; toString renders the object's own extras, and the tracker uses that text as an
 * event label.
 */
package com.dratetia.aquila.common.analytics;

import android.os.Bundle;

import org.json.JSONObject;

public class AnalyticsMetadata {
    public String id;
    public String title;
    public Bundle extras;

    public static AnalyticsMetadata of(String id, String title) {
        return create(id, title, null);
    }

    public static AnalyticsMetadata create(String id, String title, Bundle extras) {
        AnalyticsMetadata metadata = new AnalyticsMetadata();
        metadata.id = id;
        metadata.title = title;
        metadata.extras = extras;
        return metadata;
    }

    /**
     * Each non-null extra is stored under its key as its toString text, so an Integer 3 becomes
     * "3". Title and ID are put after the extras, so they replace any extras with the same names.
     */
    public final String toJson(Bundle extras) {
        JSONObject json = new JSONObject();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value == null) {
                    continue;
                }
                try {
                    json.put(key, value.toString());

                } catch (Exception ignored) { }
            }
        }

        try {
            json.put("Title", title);
            json.put("ID", id);

        } catch (Exception ignored) { }

        return json.toString();
    }

    @Override
    public String toString() {
        return toJson(extras);
    }
}
