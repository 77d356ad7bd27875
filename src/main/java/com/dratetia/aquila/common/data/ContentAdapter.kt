/*
 * Reads a JSON value into a list of Content for Gson and accepts either a bare string or an array.
 * A string becomes a one-item list whose Content has that text and the type "text". An array is
 * handed to the supplied Gson for ordinary list parsing. Any other token is skipped and yields
 * null, and writing always throws.
 */
package com.dratetia.aquila.common.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.util.ArrayList

class ContentAdapter(val gson: Gson) : TypeAdapter<List<Content>>() {
    override fun write(writer: JsonWriter?, value: List<Content>) {
        throw RuntimeException("Not implemented")
    }

    override fun read(jsonReader: JsonReader): List<Content>? {
        // peek reports the next token without consuming it, so the branch can choose how to read
        // it.
        val peek = jsonReader.peek()
        if (peek != null) {
            when (peek) {
                JsonToken.STRING -> {
                    val content = jsonReader.nextString()
                    val contentItem = Content().apply {
                        this.text = content
                        this.type = "text"
                    }
                    val list = ArrayList<Content>()
                    list.add(contentItem)
                    return list
                }
                JsonToken.BEGIN_ARRAY -> {
                    // The anonymous TypeToken subclass keeps the generic List<Content> type, which
                    // erasure would otherwise drop.
                    val listType = object : TypeToken<List<Content>>() {}.type
                    return gson.fromJson<List<Content>>(jsonReader, listType)
                }
                else -> {
                    // Skipping consumes the unexpected value so the reader stays positioned on
                    // whatever follows.
                    jsonReader.skipValue()
                    return null
                }
            }
        }

        return null
    }
}
