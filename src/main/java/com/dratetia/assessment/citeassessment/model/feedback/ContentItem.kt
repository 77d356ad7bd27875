/*
 * Carries one graded assessment item: its identifiers, the learner's response, the correct answer
 * in several type-specific shapes, and feedback and score. A custom Gson deserializer first fills
 * the object by reflection. It then inspects the raw userResponse and correctAnswer JSON and
 * routes each into the field that fits its shape and the item's type string. Parcelable support
 * moves only a subset of the fields, and the Parcel constructor must read in the same order
 * writeToParcel writes.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dratetia.assessment.citeassessment.model.codeinput.feedback.CorrectAnswer
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.vocab.models.VocabAnswerData
import java.lang.reflect.Type

class ContentItem : Parcelable {

    var type: String? = null
    var masterTopicId: String? = null
    var courseId: String? = null
    var topicId: String? = null
    var id: String? = null
    var userSelection: ArrayList<String>? = null
    var correctness: String? = null

    var feedback: Feedback? = null
    var completion: String? = null
    /**
     * Filled by the deserializer from a correctAnswer array whose first element is a string.
     */
    var txtCorrectAnswer: ArrayList<String>? = null
    var txtUserResponse: String? = null
    var cellStates: ArrayList<CellState>? = null
    var normalizedScore: Int? = null
    /**
     * Set by the deserializer from a userResponse array whose first element is a JSON string.
     */
    var codeInputUserResponse: List<String>? = null
    var codeInputCorrectAnswer: CorrectAnswer? = null
    /**
     * Holds correctAnswer whenever it arrives as a bare string, whatever the item type.
     */
    var tableCorrectAnswer: String? = null
    /**
     * Filled from a userResponse array whose first element is not a primitive, for every type
     * except vocabulary.
     */
    var matchingUserResponse: ArrayList<MatchingContentItem.MatchingInputs>? = null
    var matchingCorrectAnswer: ArrayList<MatchingContentItem.MatchingInputs>? = null
    var vocabUserResponse: ArrayList<VocabAnswerData.VocabAnswer>? = null
    var vocabCorrectAnswer: ArrayList<VocabAnswerData.VocabAnswer>? = null
    var sampleAnswer: SampleAnswer? = null
    var graphObjects: ArrayList<GraphCheckAnswerRequest.Inputs>? = null
    /**
     * JSON text of the correctAnswer object for sdGrapherInteraction items, with a type member of
     * xygraph added.
     */
    var graphCorrectAnswer: String? = null

    constructor() {}

    /**
     * Restores only the fields that writeToParcel stores, in the same order. userSelection,
     * cellStates and every code-input, matching, vocab, graph and correct-answer field stay null
     * after unparceling.
     */
    constructor(`in`: Parcel) : this() {
        type = `in`.readString()
        masterTopicId = `in`.readString()
        courseId = `in`.readString()
        topicId = `in`.readString()
        id = `in`.readString()
        correctness = `in`.readString()
        feedback = `in`.readParcelable(Feedback::class.java.classLoader)
        completion = `in`.readString()
        txtUserResponse = `in`.readString()
        // readValue returns the boxed value or null, so a missing score survives the round trip as
        // null rather than 0.
        normalizedScore =
            `in`.readValue(Int::class.java.classLoader) as? Int
        sampleAnswer = `in`.readParcelable(SampleAnswer::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(type)
        dest.writeString(masterTopicId)
        dest.writeString(courseId)
        dest.writeString(topicId)
        dest.writeString(id)
        dest.writeString(correctness)
        dest.writeParcelable(feedback, flags)
        dest.writeString(completion)
        dest.writeString(txtUserResponse)
        dest.writeValue(normalizedScore)
        dest.writeParcelable(sampleAnswer, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Works in two passes: a reflective parse of the whole object, then targeted reads of the
     * userResponse and correctAnswer members. These need the second pass because no field of
     * ContentItem carries either name.
     */
    class ContentItemDeserializer : JsonDeserializer<ContentItem> {
        private val TAG = ContentItemDeserializer::class.java.simpleName

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ContentItem {
            // This local Gson registers only the two table-content adapters and not
            // ContentItemDeserializer, so the reflective parse below does not call back into this
            // method.
            val gson = GsonBuilder()
                .registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
                .registerTypeAdapter(
                    PufCiteContent::class.java,
                    PufCiteContentDeserializer()
                )
                .create()
            // Runs outside the try, so a failure in this parse propagates to the caller instead of
            // being logged.
            val responseObj = gson.fromJson(json, ContentItem::class.java)

            // Any failure from here on is logged and the partly filled object is still returned.
            // For example, a missing type member throws when asString is called on the null
            // result.
            try {
                val jsonObject = json?.asJsonObject

                if (jsonObject != null) {

                    val userResponse = jsonObject.get("userResponse")
                    if (userResponse != null) {
                        val type = jsonObject.get("type").asString
                        if (userResponse.isJsonArray) {
                            val jsonArray = userResponse.asJsonArray
                            // An empty array sets nothing, and only the first element decides the
                            // shape. ["a","b"] becomes codeInputUserResponse, while an array
                            // starting with a number or boolean sets nothing.
                            if (jsonArray.size() > 0) {
                                // codeinput
                                if (jsonArray[0] != null && jsonArray[0].isJsonPrimitive) {
                                    val primitive = jsonArray[0].asJsonPrimitive
                                    if (primitive.isString) {
                                        responseObj.codeInputUserResponse =
                                            Gson().fromJson(
                                                jsonArray,
                                                object : TypeToken<ArrayList<String>?>() {}.type
                                            )
                                    }

                                } else if ("vocabulary".equals(type, ignoreCase = true)) {
                                    // Reached only when the first element is an object, a nested
                                    // array or JSON null. Vocabulary items parse into VocabAnswer
                                    // objects, and every other type falls through to the matching
                                    // branch.
                                    val vocabResponse: ArrayList<VocabAnswerData.VocabAnswer>? =
                                        Gson().fromJson(
                                            userResponse,
                                            object :
                                                TypeToken<ArrayList<VocabAnswerData.VocabAnswer?>?>() {}.type
                                        )
                                    responseObj.vocabUserResponse = vocabResponse

                                } else {
                                    // For example, {"type":"sorting","userResponse":[{...}]} ends
                                    // up here, as does any other non-vocabulary type.
                                    responseObj.matchingUserResponse =
                                        Gson().fromJson(
                                            userResponse,
                                            object :
                                                TypeToken<ArrayList<MatchingContentItem.MatchingInputs?>?>() {}.type
                                        )
                                }

                            }

                        } else {
                            // A string response such as "42" goes to txtUserResponse. A number,
                            // boolean or null leaves the field as the reflective pass set it.
                            if (userResponse.isJsonPrimitive) {

                                val primitive = userResponse.asJsonPrimitive
                                if (primitive.isString) {
                                    responseObj.txtUserResponse = userResponse.asString
                                }

                            }

                        }
                    }

                    val correctAnswer = jsonObject.get("correctAnswer")
                    if (correctAnswer != null) {
                        val type = jsonObject.get("type").asString

                        // Arrays of strings become txtCorrectAnswer regardless of type. Arrays of
                        // objects are kept only for matching, sorting or vocabulary items and are
                        // ignored otherwise.
                        if (correctAnswer.isJsonArray) {
                            val jsonArray = correctAnswer.asJsonArray
                            if (jsonArray.size() > 0) {
                                if (jsonArray[0] != null && jsonArray[0].isJsonPrimitive) {

                                    val txtPrimitive = jsonArray[0].asJsonPrimitive
                                    if (txtPrimitive.isString) {
                                        responseObj.txtCorrectAnswer =
                                            Gson().fromJson(
                                                jsonArray,
                                                object : TypeToken<ArrayList<String>?>() {}.type
                                            )
                                    }
                                } else if (jsonArray[0] != null && jsonArray[0].isJsonObject) {
                                    if ("matching".equals(type, ignoreCase = true)
                                        || "sorting".equals(type, ignoreCase = true)
                                    ) {
                                        val correctAnswerObject =
                                            Gson().fromJson<ArrayList<MatchingContentItem.MatchingInputs>>(
                                                correctAnswer,
                                                object : TypeToken<ArrayList<MatchingContentItem.MatchingInputs?>?>() {}.type
                                            )
                                        responseObj.matchingCorrectAnswer = correctAnswerObject
                                    } else if ("vocabulary".equals(type, ignoreCase = true)) {
                                        responseObj.vocabCorrectAnswer =
                                            Gson().fromJson(
                                                correctAnswer,
                                                object :
                                                    TypeToken<ArrayList<VocabAnswerData.VocabAnswer?>?>() {}.type
                                            )
                                    }
                                }

                            }
                        } else if (correctAnswer.isJsonPrimitive) {

                            // A bare string answer is stored as tableCorrectAnswer for every item
                            // type.
                            val primitive = correctAnswer.asJsonPrimitive
                            if (primitive.isString) {
                                responseObj.tableCorrectAnswer = correctAnswer.asString
                            }
                        } else if (correctAnswer.isJsonObject) {

                            val correctAnswerObject: JsonObject? =
                                correctAnswer.asJsonObject

                            if (correctAnswerObject != null) {

                                // Unlike the case-insensitive checks above, this compares the type
                                // read by the reflective pass exactly, so a differently cased
                                // value takes the CorrectAnswer path. addProperty modifies the
                                // object inside the caller's json tree, not a copy.
                                if ("sdGrapherInteraction" == responseObj.type) {
                                    correctAnswerObject.addProperty("type", "xygraph")
                                    responseObj.graphCorrectAnswer = correctAnswerObject.toString()
                                } else {
                                    // Every other object answer is parsed reflectively into
                                    // CorrectAnswer.
                                    responseObj.codeInputCorrectAnswer =
                                        Gson().fromJson(correctAnswerObject,
                                            object :
                                                TypeToken<CorrectAnswer>() {}.type)
                                }

                            }

                        }


                    }


                }

            } catch (e: Exception) {
                DebugLog.logError(TAG, e.toString())
            }


            return responseObj
        }


    }

    /**
     * Entry point the framework uses to rebuild instances from a Parcel; newArray returns an array
     * of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<ContentItem> {
        override fun createFromParcel(`in`: Parcel): ContentItem {
            return ContentItem(`in`)
        }

        override fun newArray(size: Int): Array<ContentItem?> {
            return arrayOfNulls(size)
        }
    }

}
