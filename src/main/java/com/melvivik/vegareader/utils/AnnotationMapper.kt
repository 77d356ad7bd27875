/*
 * Converts locally stored annotations into the request model the sync server expects, and turns a
 * server JSON array back into annotation models. toRequestPayload picks a builder by annotation
 * kind: bookmarks go through buildBookmarkAnnotation, and highlights or custom notes go through
 * buildHighlightAnnotation. Each builder copies fields from the local row onto a fresh
 * ServerAnnotation. Both builders read shared settings from DataManager: its server endpoint
 * decides the shape of the contextual info, and its color flag decides how highlight colors are
 * sent. Nested parts such as ranges and contextual info are built as model objects, serialized
 * with Gson and parsed back into JsonElement trees before being stored on the annotation.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.sync.ServerType
import android.text.TextUtils

import app.reader.hotspot.HotspotColorMapper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.dratetia.ada.notebook.model.Tag

object AnnotationMapper {

    /**
     * Returns a payload holding exactly one note, or null when the row is neither a bookmark nor a
     * highlight or custom note, so callers must treat null as nothing to send. For example, a row
     * with annotationType "Bookmark" but isBookmark false or null matches no branch and yields
     * null.
     */
    fun toRequestPayload(localAnnotation: Annotations): AnnotationRequestPayload? {
        val payload = AnnotationRequestPayload()

        val serverAnnotation: ServerAnnotation? = when {
            // A bookmark needs both the flag and the type, and neither is enough alone; the type
            // checks in this when ignore case.
            localAnnotation.isBookmark == true && localAnnotation.annotationType.equals("bookmark", ignoreCase = true) ->
                buildBookmarkAnnotation(localAnnotation)

            localAnnotation.annotationType.equals("highlight", ignoreCase = true) ||
                    localAnnotation.annotationType.equals("CustomNote", ignoreCase = true) ->
                buildHighlightAnnotation(localAnnotation)

            else -> null
        }

        return if (serverAnnotation != null) {
            payload.notes.add(serverAnnotation)
            payload
        } else {
            null
        }
    }

    /**
     * Builds the bookmark form: identity, timestamps, page and chapter details, plus contextual
     * info whose shape depends on the server endpoint. Optional strings are copied only when
     * non-empty, so an empty courseId, clientApp or highlightId leaves that field untouched
     * instead of sending an empty string.
     */
    private fun buildBookmarkAnnotation(localAnnotation: Annotations): ServerAnnotation =
        ServerAnnotation().apply {

            bookId = localAnnotation.productId

            if (!TextUtils.isEmpty(localAnnotation.courseId)) {
                courseId = localAnnotation.courseId
            }

            // The stored dates are sent through toString, so the server receives whatever text
            // form those values produce.
            creationTime = localAnnotation.dateCreated.toString()
            shared = localAnnotation.sharable

            updatedTime = localAnnotation.dateModified.toString()

            if (!TextUtils.isEmpty(DataManager.clientApp)) {
                clientApp = DataManager.clientApp
            }

            annotationType = localAnnotation.annotationType

            if (!TextUtils.isEmpty(localAnnotation.highlightId)) {
                noteId = localAnnotation.highlightId
            }

            pageId = localAnnotation.pageId
            pageNo = localAnnotation.pageNumber
            // data.title carries the chapter name, and the same value is also repeated in the
            // contextual info below.
            data = ServerAnnotation.Data().apply {
                bookType = localAnnotation.bookType
                if (!localAnnotation.chapterName.isNullOrEmpty()) {
                    title = localAnnotation.chapterName
                }
            }

            // For bookmarks --- Start ---
            when (DataManager.serverEndPoint) {
                // The PI endpoint receives one JSON object. Gson leaves out fields that are still
                // null, so a row with only a chapter name sends just title.
                ServerType.PI -> {
                    val contextInfo = ServerAnnotation.ContextualInfo().apply {

                        if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                            chapterTitle = localAnnotation.mainChapterName
                        }

                        if (!localAnnotation.chapterName.isNullOrEmpty()) {
                            title = localAnnotation.chapterName
                        }

                        // Add chapterId if available
                        val chapterId: String? = localAnnotation.chapterid
                        if (!chapterId.isNullOrEmpty()) {
                            this.chapterId = localAnnotation.chapterid
                        }
                    }
                    val gson: Gson = Gson()
                    val jsonString: String = gson.toJson(contextInfo)
                    contextualInfo = JsonParser().parse(jsonString)
                }

                // The OTHERS endpoint receives key/value pairs instead. They are added in the
                // order chapterTitle, title, chapterId, and only for non-empty values.
                ServerType.OTHERS -> {
                    val contextualInfo = ArrayList<ServerAnnotation.ContextualInfoMap>()

                    if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                        contextualInfo.add(
                            ServerAnnotation.ContextualInfoMap().apply {
                                key = "chapterTitle"
                                value = localAnnotation.mainChapterName
                            }
                        )
                    }

                    if (!localAnnotation.chapterName.isNullOrEmpty()) {
                        contextualInfo.add(
                            ServerAnnotation.ContextualInfoMap().apply {
                                key = "title"
                                value = localAnnotation.chapterName
                            }
                        )
                    }

                    // Add chapterId if available
                    val chapterId: String? = localAnnotation.chapterid
                    if (!chapterId.isNullOrEmpty()) {
                        contextualInfo.add(
                            ServerAnnotation.ContextualInfoMap().apply {
                                key = "chapterId"
                                value = localAnnotation.chapterid
                            }
                        )
                    }

                    // With no pairs, contextualInfo stays unset. Wrapping the array in arrayListOf
                    // gives a nested shape: for two pairs the JSON is an outer array holding one
                    // inner array of the two key/value objects.
                    if (contextualInfo.isNotEmpty()) {
                        val gson: Gson = Gson()
                        val jsonString: String = gson.toJson(arrayListOf(contextualInfo.toTypedArray()))
                        this.contextualInfo = JsonParser().parse(jsonString).asJsonArray
                    }
                }

                else -> { /* contextualInfo remains unset */
                }
            }

            // For bookmarks --- End ---

            productModel = when (localAnnotation.bookType) {
                "PXE" -> "ETEXT_PXE"
                "CITE" -> "ETEXT_CITE"
                "PDF" -> "ETEXT_PDF"
                else -> null  // Other product models (if any)
            }
        }

    /**
     * Builds the highlight or custom-note form. Order matters here: highlight.content built from
     * the selected text is replaced later by the stored media list when one exists and parses, and
     * the contextual info and product model follow the same rules as for bookmarks.
     */
    private fun buildHighlightAnnotation(localAnnotation: Annotations): ServerAnnotation {
        val highlightAnnotation = ServerAnnotation()

        highlightAnnotation.bookId = localAnnotation.productId

        if (!TextUtils.isEmpty(localAnnotation.courseId)) {
            highlightAnnotation.courseId = localAnnotation.courseId
        }

        highlightAnnotation.creationTime = localAnnotation.dateCreated.toString()
        highlightAnnotation.updatedTime = localAnnotation.dateModified.toString()

        if (!TextUtils.isEmpty(DataManager.clientApp)) {
            highlightAnnotation.clientApp = DataManager.clientApp
        }

        highlightAnnotation.annotationType = localAnnotation.annotationType

        if (!TextUtils.isEmpty(localAnnotation.highlightId)) {
            highlightAnnotation.noteId = localAnnotation.highlightId
        }

        highlightAnnotation.offlineId = localAnnotation.offlineId
        highlightAnnotation.shared = localAnnotation.sharable

        // Init highlight object
        highlightAnnotation.highlight = ServerAnnotation.Highlight()

        // Set has_mathml in highlight
        highlightAnnotation.highlight?.hasMathml = localAnnotation.isMathMlContent

        // Set selected_text and note_text
        highlightAnnotation.highlight?.apply {
            selectedText = localAnnotation.highlightText

            if (!TextUtils.isEmpty(localAnnotation.noteText)) {
                noteText = localAnnotation.noteText
            }

            // Book types other than CITE, PXE and EPUB3, such as PDF, send the stored serialized
            // highlight as the title of a single Range. The three listed types get detailed
            // offsets further down instead.
            if (localAnnotation.bookType != "CITE"
                && localAnnotation.bookType != "PXE"
                && localAnnotation.bookType != "EPUB3"
            ) {
                // Set ranges
                if (!TextUtils.isEmpty(localAnnotation.serializedHighlight)) {
                    val range = ServerAnnotation.Range().apply {
                        title = localAnnotation.serializedHighlight
                    }
                    highlightAnnotation.highlight?.let {
                        val gson: Gson = Gson()
                        val jsonString: String = gson.toJson(arrayListOf(range))
                        it.ranges = JsonParser().parse(jsonString).asJsonArray
                    }
                }
            }
        }

        // Set content
        if (!TextUtils.isEmpty(localAnnotation.highlightText)) {
            // The content item nests a second Content that carries the text, giving a text-typed
            // entry whose inner content holds the selection.
            val content = ServerAnnotation.Content()
            content.type = "text"

            val newContent = ServerAnnotation.Content()
            newContent.text = localAnnotation.highlightText

            content.content = newContent
            highlightAnnotation.highlight?.content = listOf(content)
        }

        // Only an annotationType of exactly "CustomNote" takes this branch. The note is sent with
        // the color "Nocolor" and no page position.
        if (localAnnotation.annotationType == "CustomNote") {
            highlightAnnotation.color = "Nocolor"
            highlightAnnotation.pageId = null
            highlightAnnotation.pageNo = null
        } else {
            // Get the color name from local annotation
            var colorCode = localAnnotation.colorName

            // If app uses color codes and a color name exists, map it to a color code
            if (DataManager.useColorCode && colorCode != null) {
                colorCode = HotspotColorMapper.colorNameToHex(colorCode)
            }
            highlightAnnotation.color = colorCode

            highlightAnnotation.pageId = localAnnotation.pageId
            highlightAnnotation.pageNo = localAnnotation.pageNumber
        }

        highlightAnnotation.data = ServerAnnotation.Data().apply {

            if (!localAnnotation.chapterName.isNullOrEmpty()) {
                title = localAnnotation.chapterName
            }

            if (localAnnotation.bookType != "CITE"
                && localAnnotation.bookType != "PXE"
                && localAnnotation.bookType != "EPUB3"
            ) {
                if (!TextUtils.isEmpty(localAnnotation.serializedHighlight)) {
                    val gson: Gson = Gson()
                    // Serializing a String with Gson yields a quoted JSON string, so data.ranges
                    // holds a JSON string primitive rather than an array: the stored text abc
                    // becomes the primitive "abc".
                    val jsonString: String = gson.toJson(localAnnotation.serializedHighlight)
                    ranges = JsonParser().parse(jsonString)
                }
            }

            bookType = localAnnotation.bookType
        }

        // For CITE, PXE and EPUB3, the position is an array of one Range with offsets, XPaths and
        // MathML counts. The numeric offsets go through toString, so an offset of 12 is sent as
        // "12".
        if (localAnnotation.bookType == "CITE"
            || localAnnotation.bookType == "PXE"
            || localAnnotation.bookType == "EPUB3"
        ) {
            val rangeNode = ServerAnnotation.Range().apply {
                selectedResourceIds = localAnnotation.selectedResourceIds
                startOffset = localAnnotation.startOffsetValue.toString()
                endOffset = localAnnotation.endOffsetValue.toString()
                start = localAnnotation.startOffsetXpath
                end = localAnnotation.endOffsetXpath
                mathmlLength = localAnnotation.mathMlRange
                mathmlCount = localAnnotation.mathMlCount
                isFromWeb = localAnnotation.isFromWeb
                mathmlStartCount = localAnnotation.startMathMlCount
                mathmlStartLength = localAnnotation.mathMlStartLength
                isV2MathmlAnnotation = localAnnotation.isV2MathmlAnnotation
            }

            val rangeListNode = ArrayList<ServerAnnotation.Range>().apply { add(rangeNode) }

            highlightAnnotation.highlight?.let {
                it.ranges = JsonParser().parse(Gson().toJson(rangeListNode))
            }
        }

        // Set contextual_info
        when (DataManager.serverEndPoint) {
            // Same contextual info rules as for bookmarks: one object for PI, a nested key/value
            // array for OTHERS, and nothing for any other endpoint.
            ServerType.PI -> {
                val contextInfo = ServerAnnotation.ContextualInfo().apply {

                    if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                        chapterTitle = localAnnotation.mainChapterName
                    }

                    if (!localAnnotation.chapterName.isNullOrEmpty()) {
                        title = localAnnotation.chapterName
                    }

                    // Add chapterId if available
                    val chapterId: String? = localAnnotation.chapterid
                    if (!chapterId.isNullOrEmpty()) {
                        this.chapterId = localAnnotation.chapterid
                    }
                }
                val gson: Gson = Gson()
                val jsonString: String = gson.toJson(contextInfo)
                highlightAnnotation.contextualInfo = JsonParser().parse(jsonString)
            }

            ServerType.OTHERS -> {
                val contextualInfo = ArrayList<ServerAnnotation.ContextualInfoMap>()

                if (!localAnnotation.mainChapterName.isNullOrEmpty()) {
                    contextualInfo.add(
                        ServerAnnotation.ContextualInfoMap().apply {
                            key = "chapterTitle"
                            value = localAnnotation.mainChapterName
                        }
                    )
                }

                if (!localAnnotation.chapterName.isNullOrEmpty()) {
                    contextualInfo.add(
                        ServerAnnotation.ContextualInfoMap().apply {
                            key = "title"
                            value = localAnnotation.chapterName
                        }
                    )
                }

                // Add chapterId if available
                val chapterId: String? = localAnnotation.chapterid
                if (!chapterId.isNullOrEmpty()) {
                    contextualInfo.add(
                        ServerAnnotation.ContextualInfoMap().apply {
                            key = "chapterId"
                            value = localAnnotation.chapterid
                        }
                    )
                }

                if (contextualInfo.isNotEmpty()) {
                    val gson: Gson = Gson()
                    val jsonString: String = gson.toJson(arrayListOf(contextualInfo.toTypedArray()))
                    highlightAnnotation.contextualInfo = JsonParser().parse(jsonString).asJsonArray
                }
            }

            else -> { /* contextualInfo stays unset */
            }
        }

        // Set tags
        val tagsList: MutableList<ServerAnnotation.Tag> = ArrayList<ServerAnnotation.Tag>()
        // A null tag string yields no tags. tags is assigned only when at least one parsed tag
        // exists, so an empty result leaves the field untouched.
        val localTagList: List<Tag>? = localAnnotation.tag?.let {
            BookDataHelper.parseTags(it)
        }
        localTagList?.forEach {
            val tag = ServerAnnotation.Tag(
                tagId = it.tagId,
                tagName = it.tagName,
                shared = it.isShared
            )
            tagsList.add(tag)
        }
        if (!tagsList.isEmpty()) {
            highlightAnnotation.tags = tagsList
        }

        // Replace content with the stored media list
        if (!TextUtils.isEmpty(localAnnotation.media)) {
            // If the media JSON fails to parse, fromJson throws before the assignment. The text
            // content built above is then kept, and the error is only printed.
            try {
                highlightAnnotation.highlight?.let {
                    val gson: Gson = Gson()
                    val listType = object : TypeToken<List<ServerAnnotation.Content>>() {}.type
                    it.content =
                        gson.fromJson(localAnnotation.media, listType)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only PXE, CITE and PDF map to a product model; EPUB3 and any other book type send null.
        highlightAnnotation.productModel = when (localAnnotation.bookType) {
            "PXE" -> "ETEXT_PXE"
            "CITE" -> "ETEXT_CITE"
            "PDF" -> "ETEXT_PDF"
            else -> null  // Other product models (if any)
        }

        return highlightAnnotation
    }

    /**
     * Returns an empty list for a null or non-array element. Entries that are not JSON objects are
     * skipped, and an object that Gson cannot map is printed and dropped, so one bad entry does
     * not lose the rest. For example, an array of an object, the number 5 and another object
     * yields two annotations when both objects parse.
     */
    fun parseServerAnnotations(element: JsonElement?): ArrayList<ServerAnnotation>  {
        val serverAnnotations = ArrayList<ServerAnnotation>()
        if (element != null && element.isJsonArray) {
            val jsonAnnotations = element.asJsonArray
            for (e in jsonAnnotations) {
                if (e.isJsonObject) {
                    try {
                        val annotation =
                            Gson()
                                .fromJson(e, ServerAnnotation::class.java)
                        serverAnnotations.add(annotation)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
        return serverAnnotations
    }
}
