/*
 * Parses JSON into the given type with a fresh Gson, returning null instead of throwing when
 * parsing fails.
 */
package com.dratetia.altair.mmi.sdk.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonHelper {

    public static <D> D fromJson(String json, Type typeOfSrc) {
        try {
            return new Gson().fromJson(json, typeOfSrc);
        } catch (JsonParseException e) {
            // ignored
            return null;
        }
    }

}
