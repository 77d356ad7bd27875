/*
 * Builds flat string maps of analytics attributes for reader actions: content interactions,
 * bookmarks, chapters, annotations, notebook actions, search, screen views and notes. Each call
 * then either hands the map to ReaderSdk.logEvent or returns it wrapped in an EventInfo for the
 * caller to log. The enums supply the action names and labels, and ScreenName supplies the fixed
 * screen and section values. The notebook, annotation and search builders also turn a small label
 * object into JSON with Gson and store it under "event_label". The object keeps no fields, so each
 * call works only on a map it creates itself.
 */
package com.melvivik.vegareader.analytics

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.ReaderSdk.EventInfo
import com.melvivik.vegareader.ReaderSdk.EventType
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.AnalyticsEventBuilder
import com.melvivik.vegareader.utils.BookDataHelper
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note

object AnalyticsTracker {
    /**
     * The label goes into action_type and into the EventInfo built by buildAnnotationEvent. In
     * trackAnnotation, only CREATE, EDIT and REMOVE passed as the action produce a main event.
     * ADDTAG and REMOVETAG events come only from the addedTag and removedTag arguments.
     */
    enum class AnnotationEventActionType(val label: String) {
        CREATE("Create"),
        EDIT("Edit"),
        REMOVE("Remove"),
        ADDTAG("Add Tag"),
        REMOVETAG("Remove Tag")
    }

    /**
     * There is no label here, so bookmark events send the constant name, such as "CREATED", both
     * as action_type and as the EventInfo argument.
     */
    enum class BookmarkActionType {
        CREATED, DELETED
    }

    /**
     * trackContentAction sends the label as content_type and as the second EventInfo argument, not
     * the constant name.
     */
    enum class InteractiveActionType(val label: String) {
        ActionOnContentImage("Image"),
        ActionOnContentAudio("Audio"),
        ActionOnContentVideo("Video"),
        ActionOnContentLink("Link"),
        ActionOnContentMCQ("MCQ"),
        ActionOnContentImageIdentifier("Image Identifier"),
        ActionOnContentUCA("UCA"),
        ActionOnContentGraph("Graph"),
        ActionOnContentVideoSlideShow("VideoSlideShow"),
        ActionOnContentImageSlideShow("ImageSlideShow "),
        ActionOnContentSurvey("Survey"),
        ActionOnContentTimeline("Timeline"),
        ActionOnContentExternalLinks("ExternalLink"),
        ActionOnContentFillInTheBlanks("FillInTheBlank"),
        ActionOnContentFlashcards("Flashcards")
    }

    /**
     * trackNotesAndHighlights sends the constant name, such as "NOTE_HIGHLIGHT_CREATED", as
     * action_type and to EventInfo.
     */
    enum class NoteActionType2 {
        NOTE_HIGHLIGHT_MODIFIED,
        NOTE_HIGHLIGHT_CREATED,
        NOTE_HIGHLIGHT_DELETED
    }

    /**
     * Some constants share a label: Content and ContentView are both "Content", and Notebook and
     * NotesAndHighlights are both "Notebook". The code only ever reads these labels as strings to
     * send.
     */
    enum class ScreenName(val label: String) {
        Notebook("Notebook"),
        NotebookView("Notebook View"),
        Content("Content"),
        ContentScreenView("Content view"),
        Bookmarks("Bookmarks"),
        BookmarksScreenView("Bookmarks view"),
        SearchScreenView("Search view"),
        Search("Search"),
        ContentView("Content"),
        CurrentReading("Current"),
        StudyTools("StudyTools View"),
        NotesAndHighlights("Notebook"),
        NotesAndHighlightsScreenView("Notebook view");
    }

    //Analytics constants
    enum class SearchActionType(val label: String) {
        /**
         * buildSearchEvent puts the constant name (for example "SHOW_ALL") into action_type, but
         * passes the label ("Show All") to EventInfo.
         */
        QUERY("Query"),
        SELECT("Select"),
        SCROLL("Scroll"),
        SHOW_ALL("Show All"),
        DELETE_ITEM("Delete Item"),
        HISTORY_SELECTED("History Item selected"),
        DELETE_ALL("Delete All")
    }

    /**
     * Extracts concatenated text and delimited multimedia types from highlight content.
     * @param contents highlight content list
     * @return array: [0] = concatenated text, [1] = multimedia types joined by comma
     */
    private fun extractContentTexts(contents: List<Content?>?): Array<String> {
        // This makes one pass over the list. Entries of type "text" with non-empty text are joined
        // with spaces, and every other entry's type is joined with commas. For example, [text "A",
        // image, text "B"] gives ["A B", "image"].
        val highlightedText = StringBuilder()
        val multimediaType = StringBuilder()

        // A null list or null entries are skipped, so empty input gives two empty strings.
        contents?.forEach { content ->
            content?.let {
                // A "text" entry whose text is empty fails this check, so it lands in the
                // multimedia branch and is recorded as the type "text".
                if ("text" == it.type
                    && !TextUtils.isEmpty(it.text)
                ) {
                    if (highlightedText.isNotEmpty()) {
                        highlightedText.append(" ")
                    }
                    highlightedText.append(it.text)
                } else {
                    // The comma goes only between entries, so the string never starts with a
                    // separator.
                    if (multimediaType.isNotEmpty()) multimediaType.append(",")
                    multimediaType.append(it.type)
                    // The nested highlightedImage type is appended straight after the entry type
                    // with no separator, so the two run together in one token.
                    it.highlightedImage?.let { img -> multimediaType.append(img.type) }
                }
            }
        }

        return arrayOf(highlightedText.toString(), multimediaType.toString())
    }

    /**
     * Maps a raw package name or Activity class name to a human-readable share target label.
     * Known apps are mapped by package name; PDF export is identified by its activity class.
     */
    private fun resolveShareTarget(raw: String): String =
        when {
            // Package names must match the whole string, ignoring case. "COM.WHATSAPP" maps to
            // "WhatsApp", while "com.whatsapp.x" falls through and is returned unchanged.
            raw.equals("com.facebook.katana", ignoreCase = true) -> "Facebook"
            raw.equals("com.google.android.gm", ignoreCase = true) -> "Gmail"
            raw.equals("com.twitter.android", ignoreCase = true) -> "Twitter"
            raw.equals("com.whatsapp", ignoreCase = true) -> "WhatsApp"
            // This is a case-sensitive substring test, so any class name containing it, such as
            // "a.b.CreatePdfActivity", maps to "PDF".
            raw.contains("CreatePdfActivity") -> "PDF"
            else -> raw
        }

    /**
     * Only the exact lowercase names match, so "Yellow" or null returns an empty string. It is
     * called only for CITE books in trackNotesAndHighlights.
     */
    private fun getNoteLabelForColor(colorName: String?): String = when (colorName) {
        "yellow" -> "Observations"
        "green"  -> "Main ideas"
        "blue"   -> "Instructor’s Note"
        "pink"   -> "Questions"
        else     -> ""
    }

    /**
     * Logs CHAPTER_COMPLETED. pageId fills both learning_resource_id and content_id, and
     * mainChapterName is sent as last_section_read.
     */
    private fun sendChapterCompleted(
        pageId: String,
        chapterName: String,
        mainChapterName: String,
        sectionsCount: Int
    ) {
        val eventParams = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "chapter_title", chapterName)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "learning_resource_id", pageId)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "content_id", pageId)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "last_section_read", mainChapterName)
        // completion_time is the fixed text "Not Available". The real moment is sent separately in
        // chapter_completion_time.
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "completion_time", "Not Available")
        // Here section_id and section_title both carry "Content view", while sendChapterStarted
        // uses "Content" for section_id.
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_id", ScreenName.ContentScreenView.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_title", ScreenName.ContentScreenView.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_id", ScreenName.Content.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_name", ScreenName.Content.label)
        // The count is always turned into text, so zero is sent as "0".
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "number_of_sections", sectionsCount.toString())
        // The timestamp is epoch milliseconds as a decimal string, read when the event is built.
        AnalyticsEventBuilder.putIfNotEmpty(
            eventParams,
            "chapter_completion_time",
            System.currentTimeMillis().toString()
        )

        ReaderSdk.logEvent(
            EventType.CHAPTER_COMPLETED,
            EventInfo(eventParams)
        )
    }

    /**
     * Logs CHAPTER_STARTED with the same keys as the completed event. The differences are that
     * mainChapterName goes into first_section_entered and no timestamp is added.
     */
    private fun sendChapterStarted(
        pageId: String,
        chapterName: String,
        mainChapterName: String,
        sectionsCount: Int
    ) {
        val eventParams = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "chapter_title", chapterName)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "learning_resource_id", pageId)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "content_id", pageId)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "first_section_entered", mainChapterName)
        // section_id is "Content" while section_title is "Content view", so the two differ in this
        // event.
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_id", ScreenName.Content.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_title", ScreenName.ContentScreenView.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_id", ScreenName.Content.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_name", ScreenName.Content.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "number_of_sections", sectionsCount.toString())
        ReaderSdk.logEvent(
            EventType.CHAPTER_STARTED,
            EventInfo(eventParams)
        )
    }

    @JvmStatic
    fun trackContentAction(
        action: String?,
        interactiveActionType: InteractiveActionType,
        resourceId: String?,
        chapterTitle: String?,
        extraParams: Bundle? = null
    ) {
        // The view title is always the ContentView label ("Content"), whatever the content type.
        val viewName = ScreenName.ContentView.label
        val eventParams = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_id", ScreenName.ContentScreenView.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "view_title", viewName)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "chapter_title", chapterTitle)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_title", ScreenName.ContentScreenView.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "content_type", interactiveActionType.label)
        // The same action value is sent under both content_action_type and action_type.
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "content_action_type", action)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "action_type", action)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "learning_resource_id", resourceId)

        // Extras are written after the fixed keys, so a Bundle key equal to one of them is passed
        // to putIfNotEmpty last. Each value is turned into text with toString, and a null value is
        // passed as null.
        extraParams?.let { extras ->
            extras.keySet().forEach { key ->
                key?.let { AnalyticsEventBuilder.putIfNotEmpty(eventParams, it, extras.get(it)?.toString()) }
            }
        }

        // The content type label, such as "Image", is the second EventInfo argument.
        ReaderSdk.logEvent(
            EventType.ACTION_ON_CONTENT,
            EventInfo(eventParams, interactiveActionType.label)
        )
    }

    /**
     * from is expected to be a screen class name. "Fragment" is replaced with " View", so
     * "BookmarksFragment" becomes "Bookmarks View".
     */
    fun trackBookmark(chapterTitle: String?, from: String, bookmarkActionType: BookmarkActionType) {
        val eventParams = HashMap<String, String>()
        if (!TextUtils.isEmpty(chapterTitle)) {
            AnalyticsEventBuilder.putIfNotEmpty(eventParams, "chapter_title", chapterTitle)
        }
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_title", from.replace("Fragment", " View"))
        // This variant always sends "Not Available" for deleted_from.
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "deleted_from", "Not Available")
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "action_type", bookmarkActionType.name)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_id", ScreenName.Bookmarks.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_name", ScreenName.Bookmarks.label)
        ReaderSdk.logEvent(
            EventType.BOOKMARK,
            EventInfo(eventParams, bookmarkActionType.name)
        )
    }

    /**
     * Same keys as trackBookmark, except that deleted_from also gets the converted from name
     * instead of a fixed value.
     */
    fun trackBookmarkWithAnnotation(
        chapterTitle: String,
        annotation: Annotations,
        from: String,
        bookmarkActionType: BookmarkActionType
    ) {
        val eventParams = HashMap<String, String>()
        if (!TextUtils.isEmpty(chapterTitle)
        ) {
            AnalyticsEventBuilder.putIfNotEmpty(eventParams, "chapter_title", chapterTitle)
        }
        AnalyticsEventBuilder.putIfNotEmpty(
            eventParams,
            "section_title",
            from.replace("Fragment", " View")
        )
        AnalyticsEventBuilder.putIfNotEmpty(
            eventParams,
            "deleted_from",
            from.replace("Fragment", " View")
        )
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "action_type", bookmarkActionType.name)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_id", ScreenName.Bookmarks.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_name", ScreenName.Bookmarks.label)

        ReaderSdk.logEvent(
            EventType.BOOKMARK,
            EventInfo(eventParams, bookmarkActionType.name)
        )
    }

    /**
     * Copies every key with no filtering. A null Bundle value becomes the four-letter string
     * "null", because Kotlin's toString on a null receiver returns that text.
     */
    fun bundleToMap(extras: Bundle): HashMap<String, String> {
        val map = HashMap<String, String>()
        val ks = extras.keySet()
        for (key in ks) {
            map[key] = extras[key].toString()
        }
        return map
    }

    // --- Notebook event building ---

    data class NotebookEventParams(
        @SerializedName("Note Text") var noteText: String? = null,
        @SerializedName("Highlight Text") var highlightText: String? = null,
        @SerializedName("Chapter Name") var chapterName: String? = null,
        @SerializedName("Tag Name") var tagName: String? = null,
        @SerializedName("Color") var color: String? = null,
        @SerializedName("Title") var title: String? = null,
        @SerializedName("Export App Name") var exportAppName: String? = null
    )

    /**
     * The label goes into action_type and into EventInfo. UPLOADIMAGE and DELETEALL have no branch
     * in buildNotebookEvent, so they get only the common keys added at its end.
     */
    enum class NotebookEventActionType(val label: String) {
        CREATE("Create"),
        EDIT("Edit"),
        DELETE("Delete"),
        DELETEALL("Delete All"),
        ADDTAG("Add Tag"),
        REMOVETAG("Remove Tag"),
        UPLOADIMAGE("Upload Image"),
        FILTERBYCHAPTER("Filter by chapter"),
        FILTERBYTAG("Filter by tag"),
        FILTERBYCOLOR("Filter by color"),
        OPENCONTENT("Open content"),
        SELECT("Select"),
        SELECTALL("Select All"),
        DESELECT("Deselect"),
        DESELECTALL("Deselect All"),
        EXPORTNOTES("Export notes")
    }

    /**
     * Only builds and returns the event; the caller logs it, as trackAnnotation does.
     */
    fun buildAnnotationEvent(eventActionType: AnnotationEventActionType, annotationText: String, color: String?, tag: String?, pageTitle: String?, multimediaType: String?): EventInfo {
        val eventParams: HashMap<String, String> = HashMap()
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "action_type", eventActionType.label)

        // Only highlightText is ever set on this label object. Gson drops null fields by default,
        // so the label is {"Highlight Text":"foo"} for text "foo", or "{}" when the text is empty.
        val params = NotebookEventParams()
        if (!TextUtils.isEmpty(annotationText)) params.highlightText = annotationText
        // Null or empty inputs are turned into "" before they reach putIfNotEmpty, for this and
        // the next values.
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_text", if (TextUtils.isEmpty(annotationText)) "" else annotationText)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_color", if(TextUtils.isEmpty(color)) "" else color)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "tag_name", if(TextUtils.isEmpty(tag)) "" else tag)

        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "page_title", if(TextUtils.isEmpty(pageTitle)) "" else pageTitle)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "multimedia_included", if(TextUtils.isEmpty(multimediaType)) "" else multimediaType)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "event_label", Gson().toJson(params))

        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_id", ScreenName.Content.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_id", ScreenName.ContentScreenView.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_title", ScreenName.ContentScreenView.label)
        // content_type is always "Annotations", which keeps these events apart from the "Notebook"
        // events built below.
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "content_type", "Annotations")

        return EventInfo(eventParams, eventActionType.label)
    }

    /**
     * totalNoteNo goes to notebook_action_value in most branches. totalNotes is read only by the
     * three filter branches, as total_number_of_notes. Each branch fills both the map and the
     * params label object, and the common keys are added after the when.
     */
    fun buildNotebookEvent(
        eventActionType: NotebookEventActionType,
        annotation: Note?,
        tag: String?,
        color: String?,
        totalNoteNo: Int,
        totalNotes: Int
    ): EventInfo {
        val eventParams: HashMap<String, String> = HashMap()
        val params = NotebookEventParams()

        when (eventActionType) {
            // Only the text part of extractContentTexts is used here. With a null annotation, this
            // branch adds just notebook_action_value.
            NotebookEventActionType.CREATE, NotebookEventActionType.EDIT -> {
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "notebook_action_value", totalNoteNo.toString())
                if (annotation != null) {
                    val texts = extractContentTexts(annotation.highlightContent)
                    val annotationText = texts[0]

                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_text", annotationText)
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "note_text", annotation.note ?: "")
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_title", annotation.title ?: "")
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_color", color)
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_id", annotation.id)
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "page_title", annotation.chapterTitle)

                    // titleEditable picks the Notebook screen values and uses the note as the
                    // label's Note Text. Otherwise it picks the Content screen values and builds
                    // the label text from the highlight content.
                    if (annotation.titleEditable) {
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_id", ScreenName.Notebook.label)
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_id", ScreenName.NotebookView.label)
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_title", ScreenName.NotebookView.label)
                        params.noteText = annotation.note
                    } else {
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_id", ScreenName.Content.label)
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_id", ScreenName.ContentScreenView.label)
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_title", ScreenName.ContentScreenView.label)
                        // The first component of each highlight content entry is appended with no
                        // separator, and empty ones are skipped. So "A" and "B" give "AB".
                        val text = StringBuilder()
                        if (annotation.highlightContent != null) {
                            annotation.highlightContent!!.forEach { content ->
                                val title = content.component1()
                                if (!TextUtils.isEmpty(title)) text.append(title)
                            }
                        }
                        params.noteText = text.toString()
                    }
                }
            }
            // DELETE sends the same annotation keys as CREATE. The label's Note Text, however,
            // comes from the tag argument, not from the annotation.
            NotebookEventActionType.DELETE -> {
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "notebook_action_value", totalNoteNo.toString())
                params.noteText = tag
                if (annotation != null) {
                    val texts = extractContentTexts(annotation.highlightContent)
                    val annotationText = texts[0]

                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_text", annotationText)
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "note_text", annotation.note ?: "")
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_title", annotation.title ?: "")
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_color", color)
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_id", annotation.id)
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "page_title", annotation.chapterTitle)

                    if (annotation.titleEditable) {
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_id", ScreenName.Notebook.label)
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_id", ScreenName.NotebookView.label)
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_title", ScreenName.NotebookView.label)

                    } else {
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_id", ScreenName.Content.label)
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_id", ScreenName.ContentScreenView.label)
                        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_title", ScreenName.ContentScreenView.label)
                    }
                }
            }
            NotebookEventActionType.OPENCONTENT -> {
                // The non-null assertion means OPENCONTENT needs an annotation; a null one throws
                // NullPointerException here.
                params.noteText = if (TextUtils.isEmpty(annotation!!.title)) "" else annotation.title
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_title", annotation.title ?: "")
            }
            // Selection actions carry only the count plus the common keys.
            NotebookEventActionType.SELECT,
            NotebookEventActionType.SELECTALL,
            NotebookEventActionType.DESELECT,
            NotebookEventActionType.DESELECTALL -> {
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "notebook_action_value", totalNoteNo.toString())
            }
            // With a null tag, no export keys are added and the label serializes as "{}". Given
            // "com.google.android.gm", both the label and export_annotations_app_name become
            // "Gmail".
            NotebookEventActionType.EXPORTNOTES -> {
                tag?.let {
                    val appName = resolveShareTarget(it)
                    params.exportAppName = appName
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "notebook_action_value", totalNoteNo.toString())
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "export_annotations_app_name", appName)
                }
            }
            // This is the only notebook branch that sends multimedia_included. tag_name is written
            // even when annotation is null.
            NotebookEventActionType.ADDTAG, NotebookEventActionType.REMOVETAG -> {
                if (annotation != null) {
                    val texts = extractContentTexts(annotation.highlightContent)
                    val annotationText = texts[0]
                    val multimediaTypes = texts[1]

                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_text", annotationText)
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "multimedia_included", multimediaTypes)
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "note_text", annotation.note ?: "")
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_title", annotation.title ?: "")
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "annotation_color", color)
                    AnalyticsEventBuilder.putIfNotEmpty(eventParams, "page_title", annotation.chapterTitle ?: "")

                    // Editable annotations report the note in the label. Others report the joined
                    // highlight text under "Highlight Text".
                    if (annotation.titleEditable) {
                        params.noteText = annotation.note
                    } else {
                        params.highlightText = annotationText
                    }
                }
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "tag_name", tag)
            }
            // In the three filter branches, tag carries the filter value: a chapter name, a tag
            // name or a color. It is stored in the matching label field.
            NotebookEventActionType.FILTERBYCHAPTER -> {
                params.chapterName = tag
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "notebook_action_value", totalNoteNo.toString())
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "filter_chapter_name", tag)
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "total_number_of_notes", totalNotes.toString())
            }
            NotebookEventActionType.FILTERBYTAG -> {
                params.tagName = tag
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "notebook_action_value", totalNoteNo.toString())
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "tag_name", tag)
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "total_number_of_notes", totalNotes.toString())
            }
            NotebookEventActionType.FILTERBYCOLOR -> {
                params.color = tag
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "notebook_action_value", totalNoteNo.toString())
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "filter_by_color", tag)
                AnalyticsEventBuilder.putIfNotEmpty(eventParams, "total_number_of_notes", totalNotes.toString())
            }
            else -> {}
        }

        // These keys are added after the branch for every action. For example, FILTERBYCHAPTER
        // with tag "Ch 1" gets event_label {"Chapter Name":"Ch 1"}, because null label fields are
        // left out.
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "action_type", eventActionType.label)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "event_label", Gson().toJson(params))
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "content_type", "Notebook")

        return EventInfo(eventParams, eventActionType.label)
    }

    /**
     * screenName is sent as both screen_name and view_title. The second EventInfo argument is the
     * empty string.
     */
    fun trackScreenView(pageLoadData: String, screenName: String, sectionId: String) {
        val eventParams = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "page_load_data", pageLoadData)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "screen_name", screenName)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "section_id", sectionId)
        AnalyticsEventBuilder.putIfNotEmpty(eventParams, "view_title", screenName)
        ReaderSdk.logEvent(
            EventType.SCREEN_TRACKING_VIEW,
            EventInfo(eventParams, "")
        )
    }

    // --- Search event building ---

    data class SearchEventParams(
        var searchResultsCount: String? = null,
        var searchTerm: String? = null,
        var categoryOrder: String? = null,
        var categoryCount: String? = null,
        var selectedCategoryName: String? = null,
        var openedIn: String? = null,
        var categoryIndex: String? = null,
        var itemIndexInCategory: String? = null,
        var timeToResultClick: Double = 0.0,
        var resultViewType: String? = null,
        var componentVersion: String? = null,
        var percentOfScroll: String? = null
    )

    /**
     * The serialized names become the JSON keys of event_label. Fields left null are omitted by
     * Gson, so the label shows only what the chosen branch set.
     */
    data class SearchEventLabel(
        @SerializedName("Search Term") var searchTerm: String? = null,
        @SerializedName("Query") var query: String? = null,
        @SerializedName("Number of Results") var noOfResults: String? = null,
        @SerializedName("Result Type Selected") var resultTypeSelected: String? = null,
        @SerializedName("Opened In") var openedIn: String? = null,
        @SerializedName("Category") var selectedCategoryName: String? = null,
        @SerializedName("Percent of Scroll") var percentOfScroll: String? = null
    )

    /**
     * Only builds the EventInfo; the caller logs it. DELETE_ITEM, HISTORY_SELECTED and DELETE_ALL
     * fall to else and carry just action_type, search_term and event_label.
     */
    fun buildSearchEvent(searchActionType: SearchActionType, searchEventParams: SearchEventParams): EventInfo {
        val eventAttributes = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "action_type", searchActionType.name)
        /**
         * A null term is sent as "", and the label's Search Term is set the same way below.
         */
        AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "search_term", searchEventParams.searchTerm ?: "")

        val eventLabel = SearchEventLabel().apply {
            searchTerm = searchEventParams.searchTerm ?: ""
        }

        when (searchActionType) {
            SearchActionType.QUERY -> {
                // Query repeats the search term, so a QUERY label has both "Search Term" and
                // "Query" with the same value.
                eventLabel.query = searchEventParams.searchTerm ?: ""
                eventLabel.noOfResults = searchEventParams.searchResultsCount
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "search_results_count", searchEventParams.searchResultsCount)
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "category_order", searchEventParams.categoryOrder)
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "category_count", searchEventParams.categoryCount)
            }
            SearchActionType.SELECT -> {
                eventLabel.resultTypeSelected = searchEventParams.selectedCategoryName
                eventLabel.openedIn = searchEventParams.openedIn
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "selected_category_name", searchEventParams.selectedCategoryName)
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "opened_in", searchEventParams.openedIn)
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "search_results_count", searchEventParams.searchResultsCount)
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "category_index", searchEventParams.categoryIndex)
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "item_index_in_category", searchEventParams.itemIndexInCategory)
                // timeToResultClick is a non-null Double, so it is always sent. The default 0.0
                // becomes "0.0", and 1.5 becomes "1.5".
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "time_to_result_click", searchEventParams.timeToResultClick.toString())
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "result_view_type", searchEventParams.resultViewType)
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "component_version", searchEventParams.componentVersion)
            }
            SearchActionType.SHOW_ALL -> {
                eventLabel.selectedCategoryName = searchEventParams.selectedCategoryName
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "selected_category_name", searchEventParams.selectedCategoryName)
            }
            SearchActionType.SCROLL -> {
                eventLabel.percentOfScroll = searchEventParams.percentOfScroll
                AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "percent_of_scroll", searchEventParams.percentOfScroll)
            }
            else -> {}
        }

        /**
         * For example, SCROLL with term "cell" and percent "50" gives {"Search
         * Term":"cell","Percent of Scroll":"50"}.
         */
        AnalyticsEventBuilder.putIfNotEmpty(eventAttributes, "event_label", Gson().toJson(eventLabel))
        return EventInfo(eventAttributes, searchActionType.label)
    }

    /**
     * First builds the highlight text, multimedia types and joined tag names. Then it logs up to
     * three ANNOTATION events in order: the main action (CREATE, EDIT or REMOVE), then ADDTAG when
     * addedTag is non-empty, then REMOVETAG when removedTag is non-empty.
     */
    fun trackAnnotation(
        eventActionType: AnnotationEventActionType,
        annotation: Annotations,
        addedTag: String?,
        removedTag: String?
    ) {
        var highlightContentText = StringBuilder()
        val multimediaTypeText = StringBuilder()
        
        // For CITE books, media holds JSON for a list of Highlight.Content, parsed through
        // HighlightContentListToken. Malformed JSON makes Gson throw, and nothing here catches it.
        if (annotation.bookType == "CITE") {
            annotation.media?.let { media ->
                val gson = Gson()
                val highlightContent: MutableList<Highlight.Content>? =
                    gson.fromJson(media, HighlightContentListToken().type)
                highlightContent?.forEach { content: Highlight.Content ->
                    if (TextUtils.equals(content.type, "text")) {
                        if (highlightContentText.isNotEmpty()) {
                            highlightContentText.append(" ")
                        }
                        highlightContentText.append(content.text)
                    } else {
                        if (multimediaTypeText.isNotEmpty()) {
                            multimediaTypeText.append(",")
                        }
                        // The multimedia name is taken from the nested content's type, not from
                        // the entry's own type.
                        content.content?.type?.let { multimediaTypeText.append(it) }
                    }
                }
            }
        } else {
            // Non-CITE annotations use the stored highlight text as is and report no multimedia
            // types.
            highlightContentText.append(annotation.highlightText)
        }

        var annotationTags = ""
        // Tag JSON is parsed with AnnotationTagListToken and joined by BookDataHelper. A null tag
        // leaves annotationTags as "".
        annotation.tag?.let { tagJson ->
            val gson = Gson()
            val tags: MutableList<AnnotationTag?>? = gson.fromJson(tagJson, AnnotationTagListToken().type)
            annotationTags = BookDataHelper.joinAnnotationTagNames(tags)
        }
        val annotationColor = annotation.colorName

        var eventInfo: EventInfo? = null
        // Only CREATE and EDIT are built in this when. REMOVE is handled after the log call, and
        // the tag actions passed here produce no main event.
        when (eventActionType) {
            AnnotationEventActionType.CREATE -> {
                eventInfo = buildAnnotationEvent(
                    AnnotationEventActionType.CREATE,
                    highlightContentText.toString(),
                    annotationColor,
                    annotationTags,
                    annotation.chapterName,
                    multimediaTypeText.toString()
                )
            }

            AnnotationEventActionType.EDIT -> {
                eventInfo = buildAnnotationEvent(
                    AnnotationEventActionType.EDIT,
                    highlightContentText.toString(),
                    annotationColor,
                    annotationTags,
                    annotation.chapterName,
                    multimediaTypeText.toString()
                )
            }

            else -> {}
        }

        eventInfo?.let { ReaderSdk.logEvent(EventType.ANNOTATION, it) }

        // The REMOVE event is logged after any CREATE or EDIT event, though only one of these can
        // happen in a single call.
        if (eventActionType == AnnotationEventActionType.REMOVE) {
            val removeEventInfo: EventInfo = buildAnnotationEvent(
                AnnotationEventActionType.REMOVE, highlightContentText.toString(),
                annotationColor, annotationTags, annotation.chapterName, multimediaTypeText.toString()
            )
            ReaderSdk.logEvent(EventType.ANNOTATION, removeEventInfo)
        }

        // For tag events, the added or removed tag replaces the joined tag list as tag_name.
        if (!TextUtils.isEmpty(addedTag)) {
            val addTagEventInfo: EventInfo = buildAnnotationEvent(
                AnnotationEventActionType.ADDTAG, highlightContentText.toString(),
                annotation.colorName, addedTag, annotation.chapterName, multimediaTypeText.toString()
            )
            ReaderSdk.logEvent(EventType.ANNOTATION, addTagEventInfo)
        }

        if (!TextUtils.isEmpty(removedTag)) {
            val removeTagEventInfo: EventInfo = buildAnnotationEvent(
                AnnotationEventActionType.REMOVETAG, highlightContentText.toString(),
                annotation.colorName, removedTag, annotation.chapterName, multimediaTypeText.toString()
            )
            ReaderSdk.logEvent(EventType.ANNOTATION, removeTagEventInfo)
        }
    }

    /**
     * Sends exactly one event: CHAPTER_STARTED when isStarted is true, otherwise
     * CHAPTER_COMPLETED.
     */
    fun trackChapterEvent(
        pageId: String,
        chapterName: String,
        mainChapterName: String,
        sectionsCount: Int,
        isStarted: Boolean
    ) {
        if (isStarted) {
            sendChapterStarted(pageId, chapterName, mainChapterName, sectionsCount)
        } else {
            sendChapterCompleted(pageId, chapterName, mainChapterName, sectionsCount)
        }
    }

    fun trackNotesAndHighlights(annotations: Annotations?, noteActionType: NoteActionType2) {
        // The "Notebook" label is sent as view_title, screen_id and screen_name.
        val screenName = ScreenName.NotesAndHighlights.label
        val eventDetails = HashMap<String, String>()

        AnalyticsEventBuilder.putIfNotEmpty(eventDetails, "view_title", screenName)
        AnalyticsEventBuilder.putIfNotEmpty(eventDetails, "screen_id", screenName)
        AnalyticsEventBuilder.putIfNotEmpty(eventDetails, "screen_name", screenName)
        AnalyticsEventBuilder.putIfNotEmpty(eventDetails, "action_type", noteActionType.name)
        AnalyticsEventBuilder.putIfNotEmpty(eventDetails, "section_title", ScreenName.NotesAndHighlightsScreenView.label)

        // With a null annotation, the event carries only the five keys above.
        annotations?.let {
            // The note text is sent as learning_resource_id.
            if (!TextUtils.isEmpty(it.noteText)) {
                AnalyticsEventBuilder.putIfNotEmpty(eventDetails, "learning_resource_id", it.noteText)
            }

            // Only the exact string "CustomNote" counts as a custom note; every other type is
            // reported as "Content Note".
            val isCustomNote = it.annotationType == "CustomNote"

            // Custom notes are labelled by chapter name, other notes by their highlighted text.
            // Either value falls back to "" when null.
            AnalyticsEventBuilder.putIfNotEmpty(eventDetails,
                "note_highlight_label",
                if (isCustomNote) it.chapterName ?: "" else it.highlightText ?: ""
            )

            // Both cases send chapterName. Only the custom-note case turns null into "" before the
            // call.
            AnalyticsEventBuilder.putIfNotEmpty(eventDetails,
                "chapter_title",
                if (isCustomNote) it.chapterName ?: "" else it.chapterName
            )

            // Only CITE books get a color-based label; "green", for example, becomes "Main ideas".
            if(it.bookType == "CITE") {
                AnalyticsEventBuilder.putIfNotEmpty(eventDetails, "note_label_type", getNoteLabelForColor(it.colorName))
            }

            AnalyticsEventBuilder.putIfNotEmpty(eventDetails,
                "note_type",
                if (isCustomNote) "Custom Note" else "Content Note"
            )
        }

        // The action name, such as "NOTE_HIGHLIGHT_DELETED", is the second EventInfo argument.
        ReaderSdk.logEvent(
            EventType.NOTES_HIGHLIGHTS,
            EventInfo(eventDetails, noteActionType.name)
        )
    }
}
