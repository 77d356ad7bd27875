/*
 * Wraps Gson so that every conversion here formats and parses dates with PSNDate.patternServer.
 * Single-object reads, from a string or a file, log a failure and return null. Collection reads
 * parse the text as a JSON array and convert it element by element, dropping elements that fail.
 * The two shorter collection overloads only decide which GsonBuilder the main one receives.
 */
package com.melvivik.android.gutenberg.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/*
 * Dates are marshalled using PSNDate.patternServer.
 */

public class PSJSON {
	static String TAG = "com.melvivik.android.framework.parser.PSNJSON";
	
	public static String serialize(Object o) {
		GsonBuilder gb = new GsonBuilder();
		gb.setDateFormat(PSNDate.patternServer);
		Gson gson = gb.create();
		return gson.toJson(o);
	}

	public static <T> T deserialize(String string, Class<T> cls) {
		try {
			GsonBuilder gb = new GsonBuilder();
			gb.setDateFormat(PSNDate.patternServer);
			Gson gson = gb.create();
			T result = gson.fromJson(string, cls);
			return result;
		} catch (Exception e) {
			Log.e(TAG, "FATAL ERROR: got a corrupted JSON string parsing " + cls.getName());
			return null;
		}
		

	}
	
	public static <T> ArrayList<T> deserializeCollection(String string, Class<T> cls) {
		
		GsonBuilder gb = new GsonBuilder();
		return deserializeCollection(string, cls, gb);
	}
	
	public static <T> ArrayList<T> deserializeCollection(String string, Class<T> cls, JsonDeserializer<T> deserializer) {
		
		GsonBuilder gb = new GsonBuilder();
		
		if (deserializer != null) {
			// The deserializer is then used for each element of type cls.
			gb.registerTypeAdapter(cls, deserializer);
		}
		
		return deserializeCollection(string, cls, gb);
	}

	
	
	/*
	 * NOTE: This protects against arrays containing corrupt items.
	 * Any individual item that can't be marshalled from the json text just gets eaten.
	 *
	 */
	public static <T> ArrayList<T> deserializeCollection(String string, Class<T> cls, GsonBuilder bg) {
		ArrayList<T> result = new ArrayList<T>();
		if (bg == null) {
			bg = new GsonBuilder();
		}
		// This also changes the caller's own builder, overriding any date format already set on
		// it.
		bg.setDateFormat(PSNDate.patternServer);
		Gson gson = bg.create();

		JsonParser parser = new JsonParser();
		JsonElement el = null;
		if (string != null) {
			// Malformed text makes parse throw, and nothing here catches it, so the exception
			// reaches the caller.
			el = parser.parse(string);
		}
		JsonArray array = null;
		if (el != null && el.isJsonArray()) {
			array = parser.parse(string).getAsJsonArray();
		}
		
		// A null string, or JSON that is not an array such as a single object, yields an empty
		// list.
		if (array == null) {
			return result; // return empty list.
		}
		
		for (JsonElement obj : array) {
			T tResult = null;
			try {
				tResult = gson.fromJson(obj, cls);
			} catch (Exception e) {
				Log.e(TAG, "FATAL ERROR: got a corrupted item in JSON array parsing " + cls.getName() + e.getMessage());
				// consume it and move on.
			}
			// A JSON null element converts to null and is skipped as well; e.g. [good, corrupt,
			// good] yields two items.
			if (tResult != null)
				result.add(tResult);
		}

		return result;
	}

	public static <T> T deserialize(File f, Class<T> cls) {
		
		InputStream in = null;
		try {
			GsonBuilder gb = new GsonBuilder();
			gb.setDateFormat(PSNDate.patternServer);
			Gson gson = gb.create();
			in = new FileInputStream(f.getAbsolutePath());
			// Reads with the platform default charset; the finally block closes the stream
			// whichever way this returns.
			T result = gson.fromJson(new InputStreamReader(in), cls);
	
			return result;
		} catch (Exception e) {
			Log.e(TAG, "FATAL ERROR: got a corrupted JSON string parsing " + cls.getName());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Throwable e) { }
			}
		}
		
	}
}
