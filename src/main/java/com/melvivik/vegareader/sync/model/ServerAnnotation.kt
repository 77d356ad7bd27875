/*
 * Models one annotation exchanged with the sync server: a highlight or note tied to a book,
 * chapter and page, with its tags, status and timestamps. Nested classes describe the highlight's
 * selected text and rich content such as images, thumbnails, titles and lists. Fields whose layout
 * varies, such as ranges and contextualInfo, stay as raw JsonElement. Every top-level field is
 * nullable and starts as null, and timestamps, page numbers and offsets are held as strings.
 */
package com.melvivik.vegareader.sync.model

import com.google.gson.JsonElement
import com.google.gson.JsonObject

open class ServerAnnotation {
    var clientApp: String? = null
    var chapterId: String? = null
    var chapterTitle: String? = null
    var pageId: String? = null
    var pageNo: String? = null
    var shared: Boolean? = null
    var noteId: String? = null
    var color: String? = null
    var highlight: Highlight? = null
    var data: Data? = null
    var annotationType: String? = null
    var status: String? = null
    var bookId: String? = null
    var updatedTime: String? = null
    var offlineId: String? = null
    var courseId: String? = null
    var serverUpdatedTime: String? = null
    var productModel: String? = null
    var tags: List<Tag>? = null
    /**
     * Kept as raw JSON (an object or an array) so its keys can vary; the constants in the companion object name
     * the keys read from it.
     */
    var contextualInfo: JsonElement? = null
    var creationTime: String? = null

    class Highlight {
        var selectedText : String? = null
        /**
         * Raw JSON rather than a list of Range, so whatever shape arrives is kept intact for the
         * caller to interpret.
         */
        var ranges: JsonElement? = null
        var content: List<Content>? = null
        var hasMathml: Boolean? = null
        var noteText: String? = null
    }

    class ContextualInfoMap{
        var key :String? = null
        var value :String? = null
    }

    class Content{
        var text: String? = null
        var width : Int? = null
        var height : Int? = null
        var type: String? = null
        var src :String? = null
        var alt :String? = null
        var title : String ? = null
        var thumbnail : Thumbnail? = null
        /**
         * Content refers to its own type, so content can nest to any depth; any walk over it stops
         * only when this is null.
         */
        var content: Content? = null
        var displayTitle : List<DisplayTitle>? = null
        var contentList: List<ContentList>? = null
        var fallbackImage: FallbackImage? = null
    }

    class ContextualInfo{
        var title: String? = null
        var chapterTitle: String? = null
        var pageTitle: String? = null
        var chapterId: String? = null
    }
    /**
     * Unlike most nested classes, schema, text and type here are non-null constructor properties,
     * so Kotlin code must supply them to build one.
     */
    class ContentList(var fallbackImage: FallbackImage?, var schema: String, var text: String, var type: String)

    class DisplayTitle(var type: String, var content: Content? = null)

    class Thumbnail{
        var type: String ?= null
        /**
         * Width and height are strings here but Int in FallbackImage, so sizes from the two need
         * converting before they can be compared.
         */
        var width : String? = null
        var height : String? = null
        var alt :String? = null
        var src :String? = null
    }

    class FallbackImage{
        var type: String ?= null
        var width : Int? = null
        var height : Int? = null
        var alt :String? = null
        var src :String? = null
    }
    class Range {
        var startOffset: String? = null
        var endOffset: String? = null
        var start: String? = null
        var end: String? = null
        var title : String? = null
        var selectedResourceIds: List<String>? = null
        var isV2MathmlAnnotation: Boolean? = null
        var isFromWeb: Boolean? = null
        var mathmlCount : Int ?= null
        var mathmlLength : Int ?= null
        var mathmlStartCount : Int ?= null
        var mathmlStartLength : Int ?= null
    }
    class Data{
        var highlightHash: String? = null
        var ranges: JsonElement? = null
        var bookType: String? = null
        var title: String? = null
    }
    /**
     * As a data class, two tags with equal values compare equal; count defaults to 0 rather than
     * null.
     */
    data class Tag(val count: Int = 0,
                   val shared: Boolean? = null,
                   val tagId: String? = null,
                   val tagName: String? = null,
                   val tenantId: String? = null,
                   val userId: String? = null,
                   val bookId: String? = null)

    /**
     * Keys read from contextualInfo; a page title may arrive under either "pageTitle" or "title",
     * so a reader may need to try both.
     */
    companion object {
        const val LEGACY_TITLE = "pageTitle"
        const val PAGE_TITLE = "title"
        const val CHAPTER_TITLE = "chapterTitle"
        const val CHAPTER_ID = "chapterId"
    }
}
