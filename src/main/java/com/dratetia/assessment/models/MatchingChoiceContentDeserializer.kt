/*
 * Turns a JSON object into a MatchingChoiceContent for Gson. It first fills fields by reflection,
 * then handles the caption, whose JSON shape varies, from the raw element.
 */
package com.dratetia.assessment.models

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.utils.DebugLog
import java.lang.reflect.Type

class MatchingChoiceContentDeserializer : JsonDeserializer<MatchingChoiceContent> {
    private val TAG = MatchingChoiceContentDeserializer::class.java.simpleName

    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext): MatchingChoiceContent {
        // A separate Gson that holds only the CiteContent adapter is built on every call. It has
        // no adapter for MatchingChoiceContent, so it parses by reflection and does not call back
        // into this deserializer.
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
        val gson = gsonBuilder.create()
        val data = gson.fromJson(json, MatchingChoiceContent::class.java)
        // A failure here, such as input that is not a JSON object, is logged, and the data parsed
        // by reflection is still returned.
        try {
            val jsonObject = json?.asJsonObject
            jsonObject?.apply {
                // "caption" is either an array of content or a plain string
                get("caption")?.apply {
                    if (isJsonArray) {
                        data.captionList = context.deserialize<ArrayList<CiteContent>>(this, object : TypeToken<ArrayList<CiteContent>>() {}.type)
                    } else {
                        // Captions that are numbers, booleans, objects or JSON null match neither
                        // branch and leave both caption fields as parsed.
                        if (isJsonPrimitive && this.asJsonPrimitive.isString) {
                            data.txtCaption = this.asString
                        }
                    }

                }
            }
        } catch (e: Exception) {
            DebugLog.logError(TAG, e.toString())
        }
        return data
    }
}
