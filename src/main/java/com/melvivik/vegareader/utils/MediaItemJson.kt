/*
 * Provides Gson deserializers that clean up the raw JSON for gallery images, timeline events and
 * gallery videos before normal parsing. Each deserializer takes the incoming element as an object
 * and edits that tree in place. It removes or patches fields, then hands the result to a plain
 * Gson instance for reflective parsing into the target class. The edits change the caller's
 * JsonElement, not a copy.
 */
package com.melvivik.vegareader.utils

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.dratetia.aquila.basics.timeline.data.Event
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem

object MediaItemJson {
    private val captionKey = "caption"
    private val dateKey = "date"
    private val titleKey = "title"
    /**
     * A non-breaking space, used as a title that is not empty but shows as blank.
     */
    val nbspText = "\u00A0"
    private val thumbnailKey = "thumbnail"

    /**
     * Parses an ImageItem after dropping any caption that holds a value.
     */
    class ImageItemDeserializer : JsonDeserializer<ImageItem> {
        @Throws(JsonParseException::class)
        override fun deserialize(
                json: JsonElement, typeOfT: java.lang.reflect.Type,
                context: JsonDeserializationContext
        ): ImageItem {

            var jsonObject: JsonObject

            // getAsJsonObject throws if the element is not a JSON object, so arrays or primitives
            // fail here.
            jsonObject = json.getAsJsonObject();

            // A non-null caption is dropped before parsing
            if (!jsonObject.has(captionKey)) {

            } else if (jsonObject.get(captionKey) is JsonNull) {


            } else {
                jsonObject.remove(captionKey);
            }

            // A fresh Gson has no custom adapters registered. This means the object is parsed by
            // reflection, and this deserializer is not entered again for the same type.
            return Gson().fromJson(jsonObject,
                    ImageItem::class.java)

        }
    }

    /**
     * Parses an Event after removing a date that is explicitly null. A date with a value is kept.
     */
    class EventDeserializer : JsonDeserializer<Event> {
        override fun deserialize(
                json: JsonElement, typeOfT: java.lang.reflect.Type,
                context: JsonDeserializationContext
        ): Event {

            var jsonObject: JsonObject


            jsonObject = json.getAsJsonObject();

            // A null date is dropped before parsing
            if (!jsonObject.has(dateKey)) {

            } else if (jsonObject.get(dateKey) is JsonNull) {
                jsonObject.remove(dateKey);
            }

            return Gson().fromJson(jsonObject,
                    Event::class.java)

        }
    }

    /**
     * Parses a VideoItem. It drops any caption that has a value and gives an object thumbnail a
     * non-breaking-space title.
     */
    class VideoItemDeserializer : JsonDeserializer<VideoItem> {
        override fun deserialize(
                json: JsonElement, typeOfT: java.lang.reflect.Type,
                context: JsonDeserializationContext
        ): VideoItem {

            var jsonObject: JsonObject
            jsonObject = json.getAsJsonObject();
            // The caption is handled the same way as in ImageItemDeserializer: removed only when
            // present and not JsonNull.
            if (!jsonObject.has(captionKey)) {

            } else if (jsonObject.get(captionKey) is JsonNull) {


            } else {
                jsonObject.remove(captionKey);
            }
            if (jsonObject.get(thumbnailKey) is JsonObject) {
                var jsonourLinkObj:JsonObject
                // Only a thumbnail that is a JSON object is patched; a null or primitive value is
                // left as it is.
                jsonourLinkObj =  jsonObject.get(thumbnailKey) as JsonObject
                // addProperty replaces any existing title, so the thumbnail's title is always set
                // to the non-breaking space.
                jsonourLinkObj.addProperty(titleKey,nbspText)
            }
            return Gson().fromJson(jsonObject,
                    VideoItem::class.java)

        }
    }
}
