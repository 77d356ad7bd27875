/*
 * Holds string keys for kinds of search result; the companion fields are mutable vars, not
 * constants.
 */
package com.melvivik.vegareader.model

class SearchResultType {
    companion object{
        var PAGE_NO = "page_no"
        var CHAPTER = "chapter"
        var SUGGESTED_WORD = "suggested_word"
        var GLOSSARY = "glossary"
        var CONTENT_RESULT = "content_result"
    }
}
