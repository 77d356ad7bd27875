/*
 * Holds a chapter's id, name, number and list of page data.
 */
package com.melvivik.vegareader.model

class MediaRef(var chapterId: String, var chapter: String, var chapterNumber: Int, var pageData: List<PageDatum>)
