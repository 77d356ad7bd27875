/*
 * Builds a ReaderSdk.EventInfo for analytics from a fixed set of named string fields. The caller
 * passes only the fields that matter for an event, and every other field keeps its empty default.
 * create copies each value under its own key into a fresh HashMap through putIfNotEmpty, so empty
 * fields never reach the event. Each call returns a new map and event, and no state is kept
 * between calls.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.ReaderSdk
import java.util.HashMap

/**
 * Stateless singleton, so create can be called from any caller without setup.
 */
object AnalyticsEventBuilder {

    /**
     * Every parameter defaults to an empty string, so callers name just the fields they need. For
     * example, create(book_id = "42", action = "open") yields a map with exactly two entries,
     * book_id=42 and action=open.
     */
    fun create(
        book_id: String = "",
        book_title: String = "",
        reading_mode: String = "",
        book_mode: String = "",
        entry_page_index: String = "",
        page_index: String = "",
        page_number: String = "",
        number_of_highlights: String = "",
        note_count: String = "",
        screen_orientation: String = "",
        note_text_length: String = "",
        highlighted_text_length: String = "",
        highlight: String = "",
        comment: String = "",
        selected_bookmark: String = "",
        selected_bookmark_snippet: String = "",
        search_term: String = "",
        search_keyword: String = "",
        total_search_result: String = "",
        action: String = "",
        url: String = "",
        type: String = "",
        selected_search_result: String = "",
        highlight_search_result: String = "",
        bookmark_search_result: String = "",
        book_content_search_result: String = "",
        note_source: String = "",
        link: String = "",
        zoom_scale: String = "",
        zoom_state: String = "",
        enabled: String = "",
        page_layout: String = "",
        page_id: String = ""
    ): ReaderSdk.EventInfo {
        // A new map for each call, so one event's data never carries over into another.
        val data = HashMap<String, String>()
        // Each key written here is the parameter's own name, so the map keys match the argument
        // names the caller used.
        putIfNotEmpty(data, "book_id", book_id)
        putIfNotEmpty(data, "book_title", book_title)
        putIfNotEmpty(data, "reading_mode", reading_mode)
        putIfNotEmpty(data, "book_mode", book_mode)
        putIfNotEmpty(data, "entry_page_index", entry_page_index)
        putIfNotEmpty(data, "page_index", page_index)
        putIfNotEmpty(data, "page_number", page_number)
        putIfNotEmpty(data, "number_of_highlights", number_of_highlights)
        putIfNotEmpty(data, "note_count", note_count)
        putIfNotEmpty(data, "screen_orientation", screen_orientation)
        putIfNotEmpty(data, "note_text_length", note_text_length)
        putIfNotEmpty(data, "highlighted_text_length", highlighted_text_length)
        putIfNotEmpty(data, "highlight", highlight)
        putIfNotEmpty(data, "comment", comment)
        // Insertion order does not matter here, because a HashMap does not keep order and each key
        // is written once per call.
        putIfNotEmpty(data, "selected_bookmark_snippet", selected_bookmark_snippet)
        putIfNotEmpty(data, "selected_bookmark", selected_bookmark)
        putIfNotEmpty(data, "search_term", search_term)
        putIfNotEmpty(data, "search_keyword", search_keyword)
        putIfNotEmpty(data, "total_search_result", total_search_result)
        putIfNotEmpty(data, "action", action)
        putIfNotEmpty(data, "url", url)
        putIfNotEmpty(data, "type", type)
        putIfNotEmpty(data, "selected_search_result", selected_search_result)
        putIfNotEmpty(data, "highlight_search_result", highlight_search_result)
        putIfNotEmpty(data, "bookmark_search_result", bookmark_search_result)
        putIfNotEmpty(data, "book_content_search_result", book_content_search_result)
        putIfNotEmpty(data, "note_source", note_source)
        putIfNotEmpty(data, "link", link)
        putIfNotEmpty(data, "zoom_scale", zoom_scale)
        putIfNotEmpty(data, "zoom_state", zoom_state)
        putIfNotEmpty(data, "enabled", enabled)
        putIfNotEmpty(data, "page_layout", page_layout)

        // The event receives the map holding only the non-empty fields; if every field was empty,
        // the map is empty.
        return ReaderSdk.EventInfo(data)
    }

    /**
     * Writes the value only when it is non-null and has at least one character. A blank value such
     * as " " is still stored, because isNotEmpty does not trim.
     */
    fun putIfNotEmpty(data: HashMap<String, String>, key: String, value: String?) {
        if (value != null && value.isNotEmpty()) {
            data[key] = value
        }
    }
}
