/*
 * Converts reader annotations (highlights, notes and bookmarks) between a Room table row, the
 * reader's Highlight model, server sync payloads and bookmark list items. Annotations is the
 * stored row, and its nested Converters let Room keep the selected resource id list as JSON text.
 * The companion functions go in four directions: a row to a Highlight, a Highlight to a row (with
 * a slimmer bookmark variant), a ServerAnnotation to a row, and a list of rows to display items
 * with optional chapter headers. Book types are numeric codes on Highlight and strings in the row,
 * translated by matching when tables. Nothing is shared between calls, and each conversion builds
 * a fresh Gson instance.
 */
package com.melvivik.vegareader.db.entities

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import app.reader.hotspot.HotspotColorMapper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.sync.model.AnnotationTagResponse
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.melvivik.vegareader.utils.BookDataHelper

@Entity(indices = [androidx.room.Index(value = ["id"], unique = true)], tableName = "Annotations")
@TypeConverters(Annotations.Converters::class)
class Annotations(

    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,

    @ColumnInfo(name = "color")
    var color: String? = null,

    @ColumnInfo(name = "color_name")
    var colorName: String? = null,

    @ColumnInfo(name = "note_text")
    var noteText: String? = null,

    @ColumnInfo(name = "product_id")
    var productId: String? = null,

    @ColumnInfo(name = "noteid")
    var highlightId: String? = null,

    @ColumnInfo(name = "offline_id")
    var offlineId: String? = null,

    @ColumnInfo(name = "highlight_text")
    var highlightText: String? = null,

    @ColumnInfo(name = "page_id")
    var pageId: String? = null,

    @ColumnInfo(name = "tag")
    var tag: String? = null,

    @ColumnInfo(name = "page_number")
    var pageNumber: String? = null,

    @ColumnInfo(name = "status")
    var status: String? = null,

    @ColumnInfo(name = "date_created")
    var dateCreated: Long? = null,

    @ColumnInfo(name = "date_modified")
    var dateModified: Long? = null,

    @ColumnInfo(name = "sharable")
    var sharable: Boolean? = null,

    @ColumnInfo(name = "epubChapterId")
    var chapterid: String? = null,

    @ColumnInfo(name = "epubChapterIndex")
    var chapterIndex: String? = null,

    @ColumnInfo(name = "epubChapterTitle")
    var chapterName: String? = null,

    @ColumnInfo(name = "chapterName")
    var mainChapterName: String? = null,

    @ColumnInfo(name = "syned")
    var synced: Boolean? = null,

    @ColumnInfo(name = "book_type")
    var bookType: String? = null,

    @ColumnInfo(name = "startOffsetXpath")
    var startOffsetXpath: String? = null,

    @ColumnInfo(name = "endOffsetXpath")
    var endOffsetXpath: String? = null,

    @ColumnInfo(name = "startOffsetValue")
    var startOffsetValue: Int? = null,

    @ColumnInfo(name = "endOffsetValue")
    var endOffsetValue: Int? = null,

    @ColumnInfo(name = "isBookmark")
    var isBookmark: Boolean? = null,

    @ColumnInfo(name = "annotationType")
    var annotationType: String? = null,

    @ColumnInfo(name = "selectedResourceIds")
    var selectedResourceIds: List<String>? = null,

    @ColumnInfo(name = "serialized_highlight")
    var serializedHighlight: String? = null,

    @ColumnInfo(name = "course_id")
    var courseId: String? = null,

    @ColumnInfo(name = "media")
    var media: String? = null,

    @ColumnInfo(name = "isFromWeb")
    var isFromWeb: Boolean? = null,

    @ColumnInfo(name = "mathMlCount")
    var mathMlCount: Int? = null,

    @ColumnInfo(name = "mathMlRange")
    var mathMlRange: Int? = null,

    @ColumnInfo(name = "mathMlStartLength")
    var mathMlStartLength: Int? = null,

    @ColumnInfo(name = "startMathMlCount")
    var startMathMlCount: Int? = null,

    @ColumnInfo(name = "isMathMlContent")
    var isMathMlContent: Boolean? = null,

    @ColumnInfo(name = "businessModelCode")
    var businessModelCode: String? = null,

    @ColumnInfo(name = "isV2MathmlAnnotation")
    var isV2MathmlAnnotation: Boolean? = null
) {

    // Room type converter pair that stores a List<String> column as JSON array text and reads it
    // back.
    class Converters {

        /**
         * Gson writes a null list as the text "null", and a list such as ["a","b"] as the JSON
         * array text of those strings.
         */
        @TypeConverter
        fun fromArrayList(list: List<String>?): String = Gson().toJson(list)

        /**
         * The text "null", which fromArrayList writes for a null list, reads back as an empty
         * list, so a stored null list returns as empty rather than null.
         */
        @TypeConverter
        fun fromString(value: String?): List<String> =
            if (!value.equals("null")) {
                (Gson().fromJson(value, Array<String>::class.java) as Array<String>).toList()
            } else {
                ArrayList()
            }
    }

    // Stateless mapping helpers shared by the storage, reader and sync code paths.
    companion object {

        /**
         * Builds a Highlight from a row. The stored colour name, not the hex colour, becomes
         * Highlight.color, and null columns are replaced with defaults (0, false or "") so the
         * Highlight fields receive non-null values.
         */
        fun toHighlight(annotation: Annotations): Highlight =
            Highlight().apply {
                color = annotation.colorName
                note = annotation.noteText
                highlightText = annotation.highlightText
                pageId = annotation.pageId

                // A null, empty or non-numeric page number becomes -1. For example, "12" gives 12
                // and "12a" gives -1. This mirrors convertAnnotationToLocalDbSchema, which stores
                // index -1 as "-1".
                pageIndex =
                    if (annotation.pageNumber.isNullOrEmpty()) {
                        -1
                    } else {
                        try {
                            annotation.pageNumber?.toInt()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            -1
                        } ?: -1
                    }

                // Maps the stored book type string back to the numeric code used by Highlight;
                // null or unknown strings become 0. The reverse table lives in the two
                // Highlight-to-row converters.
                bookType = when (annotation.bookType) {
                    "PDF" -> 11
                    "EPUB" -> 10
                    "EPUB3" -> 14
                    "CITE" -> 12
                    "PXE" -> 13
                    else -> 0
                }

                annotationType = annotation.annotationType ?: ""
                created = annotation.dateCreated ?: 0L
                modified = annotation.dateModified ?: 0L
                synced = annotation.synced ?: false
                highlightId = annotation.highlightId ?: ""
                serializedHighlight = annotation.serializedHighlight
                selectedResourceIds = annotation.selectedResourceIds?.toMutableList()
                startOffsetXpath = annotation.startOffsetXpath
                endOffsetXpath = annotation.endOffsetXpath
                startOffsetValue = annotation.startOffsetValue ?: 0
                endOffsetValue = annotation.endOffsetValue ?: 0
                pageTitle = annotation.chapterName
                // Kotlin renders a null Int? as the text "null", so a row that has not been
                // inserted yet yields that string as its id.
                id = annotation.id.toString()
                shared = annotation.sharable ?: false

                // Media holds a JSON array of Highlight.Content, written by
                // convertAnnotationToLocalDbSchema or copied raw from the server content by
                // convertToLocalDbSchema. A null, empty or blank value leaves contents null, and
                // malformed JSON makes Gson throw out of this function.
                contents =
                    annotation.media
                        ?.takeIf { it.isNotEmpty() && it.isNotBlank() }
                        ?.let {
                            Gson().fromJson<MutableList<Highlight.Content>>(
                                it,
                                object : TypeToken<MutableList<Highlight.Content>>() {}.type
                            )
                        }

                isFromWeb = annotation.isFromWeb ?: false

                mathMlCount = annotation.mathMlCount ?: 0
                mathMlRange = annotation.mathMlRange ?: 0
                mathMlStartLength = annotation.mathMlStartLength ?: 0
                startMathMlCount = annotation.startMathMlCount ?: 0
                isMathMlContent = annotation.isMathMlContent ?: false
                isV2MathmlAnnotation = annotation.isV2MathmlAnnotation ?: false
            }

        /**
         * Builds a new row from a Highlight for local storage. The id is left null so Room assigns
         * one on insert, and the deleted flag becomes the status text "Deleted" or "Active".
         */
        fun convertAnnotationToLocalDbSchema(highlight: Highlight): Annotations =
            Annotations().apply {
                colorName = highlight.color
                noteText = highlight.note
                highlightText = highlight.highlightText
                pageId = highlight.pageId
                // An unknown page index of -1 is stored as "-1"; toHighlight turns it back into
                // -1.
                pageNumber = highlight.pageIndex.toString()
                productId = highlight.sourceId
                status = if (highlight.deleted) "Deleted" else "Active"
                dateCreated = highlight.created
                dateModified = highlight.modified

                // A negative chapter index is stored as null rather than as text.
                chapterIndex =
                    if (highlight.index >= 0) highlight.index.toString() else null

                synced = highlight.synced

                // Inverse of the table in toHighlight; codes outside 10 to 14, including 0, become
                // an empty string.
                bookType = when (highlight.bookType) {
                    11 -> "PDF"
                    10 -> "EPUB"
                    14 -> "EPUB3"
                    12 -> "CITE"
                    13 -> "PXE"
                    else -> ""
                }

                serializedHighlight = highlight.serializedHighlight
                selectedResourceIds = highlight.selectedResourceIds
                startOffsetXpath = highlight.startOffsetXpath
                endOffsetXpath = highlight.endOffsetXpath
                startOffsetValue = highlight.startOffsetValue
                endOffsetValue = highlight.endOffsetValue
                mainChapterName = highlight.mainPageTitle
                chapterName = highlight.pageTitle
                isBookmark = highlight.isBookMark
                annotationType = highlight.annotationType
                highlightId = highlight.highlightId
                // The offline id is the creation time as text. For example, created 42 gives "42",
                // so two highlights created in the same millisecond share an offline id.
                offlineId = highlight.created.toString()

                // An empty course id leaves the column null instead of storing "".
                if (!TextUtils.isEmpty(highlight.courseId)) {
                    courseId = highlight.courseId
                }

                // Contents are stored as JSON text only when present; otherwise media stays null,
                // which toHighlight reads back as null contents.
                highlight.contents?.let {
                    media = Gson().toJson(it)
                }

                sharable = highlight.shared
                isFromWeb = highlight.isFromWeb

                mathMlCount = highlight.mathMlCount
                mathMlRange = highlight.mathMlRange
                mathMlStartLength = highlight.mathMlStartLength
                startMathMlCount = highlight.startMathMlCount
                isMathMlContent = highlight.isMathMlContent
                isV2MathmlAnnotation = highlight.isV2MathmlAnnotation
            }

        /**
         * Same mapping as convertAnnotationToLocalDbSchema for the page, status, dates, book type,
         * titles and ids. It leaves colour, note, highlight text, offsets, resource ids, media,
         * sharing and MathML columns null.
         */
        fun convertBookmarkToLocalDbSchema(highlight: Highlight): Annotations =
            Annotations().apply {
                pageId = highlight.pageId
                pageNumber = highlight.pageIndex.toString()
                productId = highlight.sourceId
                status = if (highlight.deleted) "Deleted" else "Active"
                dateCreated = highlight.created
                dateModified = highlight.modified
                synced = highlight.synced

                bookType = when (highlight.bookType) {
                    11 -> "PDF"
                    10 -> "EPUB"
                    14 -> "EPUB3"
                    12 -> "CITE"
                    13 -> "PXE"
                    else -> ""
                }

                mainChapterName = highlight.mainPageTitle
                chapterName = highlight.pageTitle
                isBookmark = highlight.isBookMark
                annotationType = highlight.annotationType
                highlightId = highlight.highlightId
                offlineId = highlight.created.toString()

                if (!TextUtils.isEmpty(highlight.courseId)) {
                    courseId = highlight.courseId
                }
            }

        /**
         * Turns rows into display items in input order. When isTOCBookmark is set, a header item
         * is inserted before the first row whose mainChapterName has not yet appeared as a title
         * in the list built so far. For example, chapters A, B, A give header A, A, header B, B,
         * A, with no second header for A.
         */
        fun toBookMarkList(
            annotations: List<Annotations>,
            isTOCBookmark: Boolean
        ): List<BookmarkItem> {

            val annotationList = ArrayList<BookmarkItem>()

            for (annotation in annotations) {

                if (isTOCBookmark &&
                    !containsHeaderItem(
                        annotationList,
                        annotation.mainChapterName
                    )
                ) {
                    annotationList.add(
                        BookmarkItem(
                            annotation.mainChapterName,
                            null,
                            null,
                            null,
                            true
                        )
                    )
                }

                // Every row becomes one non-header item carrying its chapter titles, its modified
                // date formatted by BookDataHelper, and its id as text.
                annotationList.add(
                    BookmarkItem(
                        annotation.mainChapterName,
                        annotation.chapterName,
                        BookDataHelper.formatDateString(annotation.dateModified),
                        annotation.id.toString(),
                        false
                    )
                )
            }

            return annotationList
        }

        /**
         * Builds a local row from a server annotation. Several fields use fallback chains
         * (highlight text, chapter id and name, serialized highlight), so the order of the
         * assignments below decides which source wins.
         */
        fun convertToLocalDbSchema(
            serverAnnotation: ServerAnnotation
        ): Annotations =
            Annotations().apply {

                // Custom notes get a fixed colour name and the page number "90000". Other types
                // convert the server hex colour to a colour name and keep the server page number.
                if (serverAnnotation.annotationType == "CustomNote") {
                    colorName = "No highlight"
                    pageNumber = "90000"
                } else {
                    colorName = serverAnnotation.color?.let {
                        HotspotColorMapper.hexToColorName(it)
                    }

                    pageNumber = serverAnnotation.pageNo
                }

                bookType = serverAnnotation.data?.bookType
                productId = serverAnnotation.bookId

                // An empty course id or the value "-1" leaves courseId null.
                if (!TextUtils.isEmpty(serverAnnotation.courseId) &&
                    serverAnnotation.courseId != "-1"
                ) {
                    courseId = serverAnnotation.courseId
                }

                noteText = serverAnnotation.highlight?.noteText
                highlightText = serverAnnotation.highlight?.selectedText

                // When there is no selected text, it is taken from the content entries of type
                // "text" (case-insensitive). Each match overwrites the previous one, so the last
                // entry with non-null text wins.
                if (TextUtils.isEmpty(highlightText)) {
                    serverAnnotation.highlight?.content?.forEach { item ->
                        if (item.type.equals("text", true) &&
                            item.content?.text != null
                        ) {
                            highlightText = item.content?.text
                        }
                    }
                }

                highlightId = serverAnnotation.noteId
                pageId = serverAnnotation.pageId
                status = serverAnnotation.status
                sharable = serverAnnotation.shared
                offlineId = serverAnnotation.offlineId

                isMathMlContent = serverAnnotation.highlight?.hasMathml

                // The bookmark flag comes from the annotation type alone, compared
                // case-insensitively, so "Bookmark" also counts.
                isBookmark =
                    "bookmark".equals(serverAnnotation.annotationType, true)

                annotationType = serverAnnotation.annotationType

                // Timestamps arrive as strings. A null or non-numeric value becomes 0, for example
                // "abc" gives 0 and "42" gives 42.
                dateCreated = serverAnnotation.creationTime?.let {
                    try { it.toLong() } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        0L
                    }
                } ?: 0L

                dateModified = serverAnnotation.updatedTime?.let {
                    try { it.toLong() } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        0L
                    }
                } ?: 0L

                // data.title is only the first candidate for the chapter name; the contextual info
                // below and the chapterTitle fallback can replace or fill it.
                chapterName = serverAnnotation.data?.title
                chapterIndex = null

                // Contextual info is either one object or an array of key/value pairs; any other
                // JSON shape leaves these fields untouched. In the object form, title overwrites
                // any chapter name from data.title, and pageTitle fills it only if the result is
                // empty.
                when (val contextualInfo = serverAnnotation.contextualInfo) {
                    is JsonObject -> {
                        val info = Gson().fromJson(
                            contextualInfo.asJsonObject,
                            ServerAnnotation.ContextualInfo::class.java
                        )
                        info?.let {
                            mainChapterName = it.chapterTitle
                            chapterid = it.chapterId
                            chapterName = it.title
                            if (TextUtils.isEmpty(chapterName)) {
                                chapterName = it.pageTitle
                            }
                        }
                    }

                    is JsonArray -> {
                        // In the array form, title and pageTitle only fill an empty chapter name,
                        // so data.title keeps priority and the first non-empty one in array order
                        // wins. Later chapterTitle or chapterId entries overwrite earlier ones.
                        contextualInfo.asJsonArray?.forEach { jsonElement ->
                            Gson().fromJson(
                                jsonElement.asJsonObject,
                                ServerAnnotation.ContextualInfoMap::class.java
                            )?.let { info ->
                                when (info.key) {
                                    "chapterTitle" -> mainChapterName = info.value
                                    "title" -> if (TextUtils.isEmpty(chapterName)) chapterName = info.value
                                    "pageTitle" -> if (TextUtils.isEmpty(chapterName)) chapterName = info.value
                                    "chapterId" -> chapterid = info.value
                                }
                            }
                        }
                    }
                }

                // The top-level chapter id is used only when contextual info gave none; an empty
                // value there leaves null.
                if (TextUtils.isEmpty(chapterid)) {
                    chapterid =
                        if (!TextUtils.isEmpty(serverAnnotation.chapterId))
                            serverAnnotation.chapterId
                        else null
                }

                // Same fallback for the chapter name, using the top-level chapter title.
                if (TextUtils.isEmpty(chapterName)) {
                    chapterName =
                        if (!TextUtils.isEmpty(serverAnnotation.chapterTitle))
                            serverAnnotation.chapterTitle
                        else null
                }

                // Rows built from server data start with the synced flag set to false.
                synced = false

                // Only an object or primitive is stored. An array yields null. An object is stored
                // as its JSON text and a primitive as its string value.
                serverAnnotation.data?.ranges?.let {
                    serializedHighlight =
                        if (it is JsonObject) it.toString() else if (it is JsonPrimitive) it.asString else null
                }

                // Ranges come either as a single object or as an array whose first entry is used
                serverAnnotation.highlight?.ranges?.let { ranges ->

                    val range = when (ranges) {
                        is JsonArray -> {
                            // Only the first array entry is examined; an empty array gives no
                            // range.
                            val element =
                                if (ranges.asJsonArray.size() > 0) ranges.asJsonArray.get(0) else null

                            if (element != null) {
                                // A JSON null first entry yields a Range whose title is the whole
                                // array text, for example "[null]". That title can later fill
                                // serializedHighlight when no resource id is present.
                                if (element.isJsonNull) {
                                    ServerAnnotation.Range().apply {
                                        title = ranges.toString()
                                    }
                                } else if (ranges.asJsonArray.size() > 0) {
                                    Gson().fromJson(
                                        ranges.asJsonArray.get(0),
                                        ServerAnnotation.Range::class.java
                                    )
                                } else null
                            } else null
                        }

                        is JsonObject -> {
                            Gson().fromJson(
                                ranges.asJsonObject,
                                ServerAnnotation.Range::class.java
                            )
                        }

                        else -> null
                    }

                    // A parsed range replaces any serializedHighlight taken from data.ranges with
                    // its first selected resource id, or with "" when there are none. The title
                    // check below and the highlightHash fallback can then fill it again.
                    range?.let {
                        val resourceIds = it.selectedResourceIds
                        serializedHighlight =
                            if (resourceIds != null && resourceIds.size > 0) resourceIds[0] else ""

                        selectedResourceIds = resourceIds
                        startOffsetXpath = it.start
                        endOffsetXpath = it.end
                        mathMlCount = it.mathmlCount
                        mathMlRange = it.mathmlLength
                        isFromWeb = it.isFromWeb
                        startMathMlCount = it.mathmlStartCount
                        mathMlStartLength = it.mathmlStartLength
                        isV2MathmlAnnotation = it.isV2MathmlAnnotation

                        // A null or blank start offset becomes 0, and non-numeric text such as
                        // "7a" is caught and also becomes 0.
                        startOffsetValue = try {
                            it.startOffset?.let { offset ->
                                if (!offset.isBlank() && offset.length > 0) offset.toInt() else 0
                            } ?: 0
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            0
                        }

                        // The end offset has the same null and non-numeric handling, but a blank
                        // string reaches toInt, which throws and is caught, giving 0.
                        endOffsetValue = try {
                            it.endOffset?.toInt() ?: 0
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            0
                        }

                        if (serializedHighlight.isNullOrEmpty() &&
                            !it.title.isNullOrEmpty()
                        ) {
                            serializedHighlight = it.title
                        }
                    }
                }

                // Tags are kept as JSON text of the AnnotationTagResponse list; absent tags leave
                // the column null.
                tag =
                    if (serverAnnotation.tags != null)
                        Gson().toJson(
                            serverAnnotation.tags,
                            object : TypeToken<ArrayList<AnnotationTagResponse>>() {}.type
                        )
                    else null

                // The raw server content list is stored as JSON, which toHighlight later parses
                // into Highlight contents.
                media =
                    serverAnnotation.highlight?.content?.let {
                        Gson().toJson(it)
                    }

                // The product model overrides the book type only when data already supplied a
                // non-empty one. For example, "EPUB" with "ETEXT_PDF" becomes "PDF", while an
                // empty book type stays empty.
                if (!TextUtils.isEmpty(bookType)) {
                    bookType = when (serverAnnotation.productModel) {
                        "ETEXT_PDF" -> "PDF"
                        "ETEXT_CITE" -> "CITE"
                        "ETEXT_PXE" -> "PXE"
                        else -> bookType
                    }
                }

                // Last fallback for the serialized highlight, used when neither the ranges nor a
                // range title produced a non-empty value.
                if (serializedHighlight.isNullOrEmpty()) {
                    serializedHighlight =
                        serverAnnotation.data?.highlightHash
                }
            }

        /**
         * Linear scan over every item built so far, headers and rows alike, comparing titles with
         * ==, so two null titles match. Each call costs time proportional to the list length.
         */
        private fun containsHeaderItem(
            list: List<BookmarkItem>,
            title: String?
        ): Boolean {
            for (item in list) {
                if (item.title == title) return true
            }
            return false
        }
    }
}
