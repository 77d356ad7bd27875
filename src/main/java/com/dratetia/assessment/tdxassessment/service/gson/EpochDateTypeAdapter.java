/*
 * Converts java.util.Date to and from JSON. Numbers are read as epoch milliseconds and anything
 * else is tried as an ISO-8601 UTC string. Output is always the millisecond count.
 */
package com.dratetia.assessment.tdxassessment.service.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads dates as epoch milliseconds, falling back to ISO-8601 strings; writes them as epoch milliseconds.
 */
public class EpochDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * One formatter per adapter instance, built once and reused for every parse.
     */
    private final DateFormat iso8601Format = buildIso8601Format();

    private static DateFormat buildIso8601Format() {
        // Locale.US keeps digit parsing independent of the device locale. The UTC zone makes the
        // literal Z suffix mean UTC.
        DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'", Locale.US);
        iso8601Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso8601Format;
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A number such as 1500 gives a Date 1.5 seconds after the epoch. A string made only
            // of digits is also parsed as a long here.
            return new Date(json.getAsLong());
        } catch (Exception e) {
            try {
                // Reached only when the value is not readable as a long, for example text in the
                // ISO pattern above.
                return iso8601Format.parse(json.getAsString());
            } catch (Exception ex) {
                // If both readings fail, the parse error is wrapped so Gson reports it as a
                // JsonParseException.
                throw new JsonParseException(ex);
            }
        }
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getTime());
    }
}
