/*
 * Wraps search results; count is a non-null Int, while requestId and both lists may be null.
 */
package com.melvivik.vegareader.model.search

data class PDFSearchResults(
    val count: Int,
    val requestId: String?,
    val searchResults: List<SearchResults>?,
    val wordHits: List<String>?
)
