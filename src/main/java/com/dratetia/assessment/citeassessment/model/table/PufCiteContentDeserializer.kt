/*
 * Gson deserializer that chooses a concrete PufCiteContent subclass from each JSON object's "type"
 * string, then hands the same object back to the context to parse as that subclass. Image items
 * get a second pass that fills either captionList, from a caption array, or txtCaption, from a
 * caption string. Any exception is logged, and the method returns whatever was assigned so far,
 * which may be null.
 */
package com.dratetia.assessment.citeassessment.model.table

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dratetia.assessment.utils.DebugLog
import java.lang.reflect.Type

class PufCiteContentDeserializer : JsonDeserializer<PufCiteContent> {
    private val TAG = PufCiteContentDeserializer::class.java.simpleName

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): PufCiteContent? {
        var pufCiteContent: PufCiteContent? = null

        try {

            // asJsonObject throws for arrays, primitives and JSON null; the catch below turns that
            // into a null result.
            val joItem: JsonObject? = json?.asJsonObject
            if (joItem != null) {
                val jo = joItem.asJsonObject
                // If "type" is absent, je is null and je.asString throws a NullPointerException,
                // which also ends in a null result.
                val je = jo["type"]

                // Matching is exact and case-sensitive. Several names share one class: for
                // example, "inlineChoiceInput" and "simpleTextEntryInput" both become
                // PufFIBContent. A null context leaves the result null.
                when (je.asString) {
                    "text" -> pufCiteContent = context?.deserialize(joItem, PufTextContent::class.java)
                    "textBlock" -> pufCiteContent = context?.deserialize(joItem, PufTextBlockContent::class.java)
                    "sharedWritingInteraction", "journalInteraction", "discussionpost" -> {
                        pufCiteContent = context?.deserialize(joItem, PufJournalContent::class.java)
                    }
                    "vocabulary" -> pufCiteContent = context?.deserialize(joItem, PufVocabContent::class.java)
                    "list" -> pufCiteContent = context?.deserialize(joItem, PufListContent::class.java)
                    "multipleChoiceInput" -> pufCiteContent = context?.deserialize(joItem, PufMcqContent::class.java)
                    "sorting" -> pufCiteContent = context?.deserialize(joItem, PufSortingContent::class.java)
                    "figure" -> pufCiteContent = context?.deserialize(joItem, PufFigureContent::class.java)
                    "image" -> pufCiteContent = context?.deserialize(joItem, PufImageContent::class.java)
                    "inlineGroup" -> pufCiteContent = context?.deserialize(joItem, PufInlineGroupContent::class.java)
                    "mathExpression" -> pufCiteContent = context?.deserialize(joItem, PufMathMLContent::class.java)
                    "inlineChoiceInput", "simpleTextEntryInput" -> pufCiteContent = context?.deserialize(joItem, PufFIBContent::class.java)
                    "matching" -> pufCiteContent = context?.deserialize(joItem, PufMatchingContent::class.java)
                    "video" -> pufCiteContent = context?.deserialize(joItem, PufVideoContent::class.java)
                    "audio" -> pufCiteContent = context?.deserialize(joItem, PufAudioContent::class.java)
                    "blank" -> pufCiteContent = context?.deserialize(joItem, PufBlankContent::class.java)
                    "preformattedText" -> pufCiteContent = context?.deserialize(joItem, PufPreFormattedTextContent::class.java)
                    "codeInput", "codeCompile" -> pufCiteContent = context?.deserialize(joItem, PufCodeInputContent::class.java)
                    else -> pufCiteContent = context?.deserialize(joItem, PufUnSupportContent::class.java)
                }

                // Caption is set here because its JSON may be either an array of content items or
                // a plain string.
                if (pufCiteContent is PufImageContent ) {
                    val pufImageContent: PufImageContent = pufCiteContent
                    if (joItem.get("caption") != null) {
                        val jeCaption = joItem.get("caption")
                        if (jeCaption.isJsonArray) {
                            // Each element is deserialized as PufCiteContent, the type this class
                            // handles, so a caption list can hold any of the content types mapped
                            // above.
                            pufImageContent.captionList = context?.deserialize<List<PufCiteContent>>(
                                joItem.get("caption"),
                                object : TypeToken<ArrayList<PufCiteContent>>() {}.type
                            )
                        } else if (joItem.get("caption").isJsonPrimitive) {
                            val jpCaption = joItem.get("caption").asJsonPrimitive
                            // Numeric or boolean captions leave txtCaption unset. An explicit JSON
                            // null caption is neither an array nor a primitive, so it is ignored
                            // as well.
                            if (jpCaption.isString) {
                                pufImageContent.txtCaption = joItem.get("caption").asString
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Only the exception text is logged; the stack trace is not.
            DebugLog.logError(TAG, e.toString())
        }

        return pufCiteContent
    }
}
