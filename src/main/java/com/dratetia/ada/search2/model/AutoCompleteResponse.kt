/*
 * Models an autocomplete search reply for Gson-style JSON mapping: word suggestions, result groups
 * and a request id. Each Result holds Products, and each Product wraps two Source records, one for
 * the matched fields and one for the source itself. A Source may in turn nest a Data payload, note
 * Tags and ContextualInfo pairs. Every field is nullable or has a default, so keys missing from
 * the JSON keep the defaults shown.
 */
package com.dratetia.ada.search2.model

import com.google.gson.annotations.SerializedName

data class AutoCompleteResponse(

    val wordHits: List<String>? = null,
    val searchResults: List<Result>? = null,
    val requestId: String? = null,
    val count: Int = 0,
    val networkerror:Boolean = false
) {
    /**
     * A keyed group of products; its count is separate from the top-level count.
     */
    class Result(
        val productsList: List<Product>? = null,
        val count: Int = 0,
        val key: String? = null
    )

    class Product(
        val id: String? = null,
        val uuid: String? = null,
        val score: Float? = 0f,
        val productId: String? = null,
        val matchedFields: Source? = null,
        val source: Source? = null
    )

    /**
     * One flat type covers every kind of hit, so most fields stay null in any single record, and
     * sortNo falls back to -1 when absent. Gson reads the dotted names noteTags.tagName and
     * data.text as single literal keys, not as paths into noteTags or data.
     */
    class Source(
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
        @SerializedName("noteTags.tagName")
        val tagsName: String? = null,
        val noteTags: List<Tag>? = null,
        val noteContextualInfo: List<ContextualInfo>? = null,
        val data: Data? = null,
        @SerializedName("data.text")
        val dataText: String? = null,
        val type: String? = null

    )

    class Data(
        val text: String? = null,
        val type: String? = null,
        val versionurn: String? = null,
        val provider: String? = null,
        val vendor: String? = null,
        val width: String? = null,
        val height: String? = null,
        @SerializedName("content-uri")
        val contentUri: String? = null,
        @SerializedName("mobile-ready")
        val mobileReady: String? = null,
        val contenturn: String? = null,
	    val uri: String? = null,
        val href: String? = null
    )

    class Tag(
        val tagName: String? = null
    )

    class ContextualInfo(
        val contextProperty: String? = null,
        val contextValue: String? = null
    )
}
