/*
 * Converts between JSON and the CiteContent family by reading each object's "type" string and
 * delegating to Gson for the chosen concrete class. After that, it patches fields Gson cannot fill
 * on its own: image captions, raw JSON for graph content, and account table lists. Serializing
 * reverses the graph case by writing the raw string back. Both directions log and swallow any
 * exception rather than failing the whole parse.
 */
package com.dratetia.assessment.citeassessment.model.table

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.dratetia.assessment.utils.DebugLog
import java.lang.reflect.Type

class CiteContentDeserializer : JsonDeserializer<CiteContent>, JsonSerializer<CiteContent> {
    private val TAG = CiteContentDeserializer::class.java.simpleName
    /**
     * Returns null for a null or non-object element or for a null context; if a step after
     * deserialization throws, the partly filled element is still returned.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CiteContent? {
        var element: CiteContent? = null
        try {
            var jsonObject = json?.asJsonObject

            if(jsonObject != null) {
                jsonObject = jsonObject!!.asJsonObject
                // A missing "type" key makes get return null, so asString throws, and the
                // exception is caught below.
                val type = jsonObject.get("type").asString
                // Several type names share one class, such as both interaction kinds mapping to
                // FIBContent; any unlisted name becomes UnSupportContent, so unknown content never
                // stops parsing.
                val className: Class<out CiteContent> = when (type) {
                    "contentLink"->
                        ContentLink::class.java
                    "text" ->
                        TextContent::class.java
                    "paragraph" ->
                        ParagraphContent::class.java
                    "preformattedText" ->
                        PreFormattedTextContent::class.java
                    "textBlock" ->
                        TextBlockContent::class.java
                    "inlineChoiceInteraction", "textEntryInteraction" ->
                        FIBContent::class.java
                    "multipleChoiceInteraction" ->
                        McqContent::class.java
                    "eqLabel" ->
                        EqLabelContent::class.java
                    "matching" ->
                        MatchingContent::class.java
                    "image" ->
                        ImageContent::class.java
                    "figure" ->
                        FigureContent::class.java
                    "video" ->
                        VideoContent::class.java
                    "audio" ->
                        AudioContent::class.java
                    "table" ->
                        TableContent::class.java
                    "mathML", "mathExpression" ->
                        MathMLContent::class.java
                    "sharedWritingInteraction", "discussionpost", "journalInteraction" ->
                        JournalContent::class.java
                    "sorting" ->
                        SortingContent::class.java
                    "xygraph" ->
                        JsonElementContent::class.java
                    "accountingTableInteraction" ->
                        AccountTableContent::class.java
                    "sdGrapherInteraction" ->
                        SDGraphContent::class.java
                    else ->
                        UnSupportContent::class.java
                }
                // Parses the same JSON object again, this time as the concrete class chosen above.
                element = context?.deserialize<CiteContent>(jsonObject, className)

                if(element is ImageContent) {
                    if (jsonObject.get("caption") != null) {
                        val caption = jsonObject.get("caption")
                        // An array caption becomes a list of content items and a string caption
                        // becomes plain text; numbers, booleans and objects are ignored.
                        if (caption.isJsonArray) {
                            element.captionList = context?.deserialize<List<CiteContent>>(jsonObject.get("caption"),
                                    object : TypeToken<ArrayList<CiteContent>>() {}.type)
                        } else if (caption.isJsonPrimitive) {
                            if (caption.asJsonPrimitive.isString)
                                element.txtCaption = jsonObject.get("caption").asString
                        }
                    }
                } else if(element is JsonElementContent) {
                    // If Gson left data empty, the whole object, including its "type", is stored
                    // as a JSON string.
                    if(element.data == null) {
                        element.data = jsonObject.toString()
                    }
                } else if(element is AccountTableContent) {
                    // The nested "lists" object is stored as a JSON string; if the key is absent,
                    // this throws, and the element is returned without listItems.
                    element.listItems = jsonObject.get("lists").asJsonObject.toString()
                }
            }
        }catch (e: Exception) {
            DebugLog.logError(TAG, e.toString())
        }
        return element
    }

    override fun serialize(src: CiteContent?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        var element : JsonElement? = null
        try {
            if(src != null) {
                 // Serializes using the runtime class of src, so subclass fields are written.
                 element = context?.serialize(src)
                if(src is JsonElementContent) {
                    element?.let {
                        // Writes data back as a string property, replacing any value Gson
                        // produced; a non-object result throws and is logged.
                        it.asJsonObject?.let { obj->
                            obj.addProperty("data", src.data)
                        }
                    }
                }
            }
        }catch (e: Exception) {
            DebugLog.logError(TAG, e.toString())
        }

        return element
    }
}
