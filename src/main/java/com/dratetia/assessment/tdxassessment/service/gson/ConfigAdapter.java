/*
 * Gson deserializers turn a display item, or a choice, into its model object and attach a typed
 * configuration. The item is first read with its default fields. Then its "type" string picks
 * which Config subclass its "config" object is read into. A Gson carrying these same adapters
 * parses that config, so display items and choices nested inside a config get the same treatment.
 */
package com.dratetia.assessment.tdxassessment.service.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.XYGraphConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import java.lang.reflect.Type;

/**
 * Must be registered for DisplayItem. When it is registered, every DisplayItem Gson parses passes
 * through deserialize.
 */
public class ConfigAdapter implements JsonDeserializer<DisplayItem> {

    private static final String KEY_TYPE = "type";
    private static final String KEY_CONFIG = "config";

    /**
     * Matching ignores case, so "TEXT" and "text" both yield a TextConfig. The object argument is
     * JSON text, not a tree.
     */
    private Config deserializeConfig(String object, String type, Gson gson) {
        if ("text".equalsIgnoreCase(type)) {
            return gson.fromJson(object, TextConfig.class);
        } else if ("eqlabel".equalsIgnoreCase(type)) {
            return gson.fromJson(object, EqLabelConfig.class);
        } else if ("table".equalsIgnoreCase(type)) {
            return gson.fromJson(object, RichTableConfig.class);
        } else if ("accountTable".equalsIgnoreCase(type)) {
            return gson.fromJson(object, AccountTableConfig.class);
        } else if ("timeline".equalsIgnoreCase(type)) {
            return gson.fromJson(object, TimeLineConfig.class);
        } else if ("inlinechoiceinteraction".equalsIgnoreCase(type)) {
            return gson.fromJson(object, ChoiceConfig.class);
        } else if ("choiceInteraction".equalsIgnoreCase(type)) {
            return gson.fromJson(object, ChoiceConfig.class);
        } else if ("popup".equalsIgnoreCase(type) || "link".equalsIgnoreCase(type) || "button".equalsIgnoreCase(type)) {
            return gson.fromJson(object, PopUpConfig.class);
        } else if ("weblink".equalsIgnoreCase(type)) {
            return gson.fromJson(object, WebLinkConfig.class);
        } else if ("xygraph".equalsIgnoreCase(type)) {
            return gson.fromJson(object, XYGraphConfig.class);
        }
        // An unrecognized type still yields a plain Config, so only a missing or empty type gives
        // null.
        return gson.fromJson(object, Config.class);
    }

    /**
     * Reads the "type" field and deserializes the "config" field into the matching Config subclass.
     */
    private Config parseConfig(JsonObject object, Gson gson) {
        if (object.has(KEY_TYPE)) {
            String type = object.get(KEY_TYPE).getAsString();

            // An empty type string falls through to null, so the item keeps whatever display
            // config the default parse left.
            if (!TextUtils.isEmpty(type)) {
                // The config subtree is written back to JSON text and parsed again as the chosen
                // class. If "config" is absent, get returns null, toJson gives "null", and
                // fromJson returns null.
                return deserializeConfig(gson.toJson(object.get(KEY_CONFIG)), type, gson);
            }
        }
        return null;
    }

    @Override
    public DisplayItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Uses a plain Gson with no adapters. A Gson with this adapter registered would call
        // deserialize again and recurse without end.
        DisplayItem item = new Gson().fromJson(json, DisplayItem.class);
        final JsonObject jsonObject = json.getAsJsonObject();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // This Gson parses the config, so any DisplayItem or TdxChoice nested inside a config
        // comes back through these adapters.
        gsonBuilder.registerTypeAdapter(DisplayItem.class, new ConfigAdapter());
        gsonBuilder.registerTypeAdapter(TdxChoice.class, new ChoiceConfigAdapter());

        Gson gson = gsonBuilder.create();
        Config pair = parseConfig(jsonObject, gson);

        // A null result, from a missing type or config, leaves the default-parsed item as it was.
        if (pair != null) {
            item.setDisplayConfig(pair);
        }

        return item;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing ConfigAdapter. It reuses that
     * instance's parseConfig.
     */
    public class ChoiceConfigAdapter implements JsonDeserializer<TdxChoice> {

        @Override
        public TdxChoice deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            GsonBuilder gsonBuilder = new GsonBuilder();
            // TdxChoice is not registered here, so the fromJson call below does default field
            // parsing instead of re-entering this adapter. Nested DisplayItems still go through
            // ConfigAdapter.
            gsonBuilder.registerTypeAdapter(DisplayItem.class, new ConfigAdapter());

            Gson gson = gsonBuilder.create();
            final JsonObject jsonObject = json.getAsJsonObject();
            TdxChoice tdxChoice = gson.fromJson(json, TdxChoice.class);

            Config pair = parseConfig(jsonObject, gson);
            if (pair != null) {
                tdxChoice.setDisplayConfig(pair);
            }

            return tdxChoice;
        }
    }
}
