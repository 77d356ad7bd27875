/*
 * Holds the text of each matched search field; any of them may be null.
 */
package com.melvivik.vegareader.model.search

data class MatchedFields(
    val content: String?,
    val chapterTitle: String?,
    val definition: String?,
    val selectedText: String?,
    val term: String?
)
