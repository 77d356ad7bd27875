/*
 * Holds one search hit as a flat record that Gson fills from JSON, with page, chapter, glossary
 * and annotation fields side by side, and tag, contextual-info and data types borrowed from
 * AutoCompleteResponse.
 */
package com.melvivik.vegareader.model.search

import com.google.gson.annotations.SerializedName
import com.dratetia.ada.search2.model.AutoCompleteResponse

/**
 * Gson reads the dotted SerializedName values as literal key names, not nested paths, so tagsName
 * and dataText are set only when the JSON carries keys spelled exactly "noteTags.tagName" or
 * "data.text".
 */
data class Source (
val sortNo: Float? = -1f,
val itemId: String? = null,
val title: String? = null,
val label: String? = null,
val content: String? = null,
val chapterTitle: String? = null,
val term: String? = null,
val definition: String? = null,
val pageNo: String? = null,
val pageNumber: Int? = null,
val pageTitle: String? = null,
val pageUrl: String? = null,
val pageUrn: String? = null,
val chapterUrn: String? = null,
val glossaryUrn: String? = null,
val glossaryUrl: String? = null,
val path: String? = null,
val srcPath: String? = null,
val color: String? = null,
val selectedText: String? = null,
val noteText: String? = null,
val annotationId: String? = null,
val annotationType: String? = null,
@SerializedName("noteTags.tagName") val tagsName: String? = null,
val noteTags: List<AutoCompleteResponse.Tag>? = null,
val noteContextualInfo: List<AutoCompleteResponse.ContextualInfo>? = null,
val data: AutoCompleteResponse.Data? = null,
@SerializedName("data.text") val dataText: String? = null,
val type: String? = null
)
