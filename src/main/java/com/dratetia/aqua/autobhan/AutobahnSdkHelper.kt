/*
 * Turns tag parameters into the JSON payload that GTMHandler hands to the tracker. getParamValue
 * picks a type from the key prefix: AB_INT_ keys become numbers, AB_BOOL_ keys booleans, cd_ keys
 * custom field objects, and the rest strings through getValue. getPayload walks a parameter map,
 * runs each key through getParamValue and puts the result either at the top level or in a
 * customFields array. getPayload also removes absdk_ keys from the map it is given, so callers
 * must read those keys first.
 */
package com.dratetia.aqua.autobhan

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

internal object AutobahnSdkHelper {

    /**
     * Returns an object with "param" (the key without its prefix) and "value". Number parsing
     * failures throw NumberFormatException to the caller. Org.json's put with a null value leaves
     * the key out, which getPayload then treats as having no value.
     */
    fun getParamValue(param: String, paramValue: String?) : JSONObject {

        var parameter = JSONObject()
        var fieldData = JSONObject()

        when {
            // An index of 0 means the key starts with the prefix; substring(7) cuts off the seven
            // characters of "AB_INT_".
            param.indexOf("AB_INT_") == 0 -> {
                val aIntParam = param.substring(7)
                // Timestamps are kept as Long because going through Float would round a 13-digit
                // millisecond value.
                if (aIntParam.startsWith("timestamp", true)) {
                    parameter.put("param", aIntParam)
                    parameter.put("value", paramValue?.toLong())
                } else {
                    parameter.put("param", aIntParam)
                    // The value passes through Float precision, so "0.1" is stored as
                    // 0.10000000149011612.
                    parameter.put("value", paramValue?.toFloat()?.toDouble())
                }
            }
            param.indexOf("AB_BOOL_") == 0 -> {
                val boolParam = param.substring(8)
                parameter.put("param", boolParam)
                parameter.put("value", paramValue?.toBoolean())
            }
            // Custom fields are tagged with param "cd" so getPayload routes their value into the
            // customFields array.
            param.indexOf("cd_") == 0 -> {
                val cdParam = param.substring(3)
                fieldData.put("fieldName", cdParam)
                parameter.put("param", "cd")

                if(paramValue !== "null") {
                    // Only the last 1000 characters of a custom field are kept
                    if (paramValue!!.length > 1000) {
                        // For a 1500-character value, startIndex is 500 and characters 500 to 1499
                        // are kept.
                        val startIndex = maxOf(0, paramValue.length - 1000)
                        val trimmedValue = paramValue.substring(startIndex)
                        fieldData.put("fieldValue", trimmedValue)
                    } else {
                        fieldData.put("fieldValue", paramValue)
                    }
                    parameter.put("value", fieldData)
                } else
                    parameter.put("value", null)
            }
            else -> {
                parameter.put("param",param)
                // Matching ignores case; a missing person id or type becomes "anonymous" instead
                // of being dropped.
                when(param.lowercase(Locale.getDefault())) {
                    "personidtype", "personid" -> {
                        if(paramValue !== "null" && paramValue != null)
                            parameter.put("value", paramValue)
                        else
                            parameter.put("value", "anonymous")
                    }
                    else -> {
                        parameter.put("value", getValue(paramValue))
                    }
                }
            }
        }
        return parameter
    }

    /**
     * The map's iterator is cast to MutableIterator, so removal changes the caller's map and only
     * works if that map allows removal.
     */
    fun getPayload(gtmParams : Map<String, Any>) : JSONObject {

        val data = JSONObject()
        val customFields = JSONArray()

        // Keys prefixed with "absdk_" are removed from the map itself
        val iterator = gtmParams.keys.iterator() as MutableIterator<String>
        while (iterator.hasNext()) {
            val key = iterator.next()
            if (key.startsWith("absdk_")) {
                iterator.remove()
            } else {
                // toString turns a missing value into the text "null", which getValue then maps to
                // an empty string.
                val valueObj = getParamValue(key, gtmParams[key].toString())

                // Entries whose value is absent or an empty string are left out of the payload.
                if(valueObj.has("value") && valueObj.get("value").toString() != "") {
                    if (valueObj.get("param").toString() == "cd") {
                        customFields.put(valueObj.get("value"))
                    } else
                        data.put(valueObj.getString("param"), valueObj.get("value"))
                }
                // The same array is put again after each key, which only replaces the earlier
                // reference to it.
                if(customFields.length() != 0)
                    data.put("customFields", customFields)
            }
        }
        return data
    }

    /**
     * Returns "" for null, empty or any-case "null" input; the marker "AB_DATE" is swapped for the
     * current time, and other text is returned unchanged.
     */
    fun getValue(paramValue: String?): String {
        val value: String
        value = if (paramValue != null && paramValue.isNotEmpty() && !paramValue.equals("null", true)) {
            when (paramValue.toString()) {
                "AB_DATE" -> {
                    val date = Date()
                    val dateISO8601DateFormat: DateFormat =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS'Z'", Locale.US)
                    // UTC is set so that the literal Z suffix matches the formatted time.
                    dateISO8601DateFormat.timeZone = TimeZone.getTimeZone("UTC")
                    dateISO8601DateFormat.format(date).toString()
                }
                else -> {
                    paramValue.toString()
                }

            }
        } else {
            ""
        }
        return value
    }
}
