/*
 * Connects the app's stored annotations to a notebook screen. The class extends NotebookViewModel,
 * and through provider() it supplies a NoteRepository whose methods read, filter, tag, export,
 * save and delete annotations via AnnotationRepository. Each of those methods returns an RxJava
 * Observable built from values it has already computed. Chapter data is loaded once at
 * construction: its first part gives each note's sort offset, and its second part is returned
 * whole by getAllChapters. Export, tag editing and deletion pick their annotations the same way:
 * explicit ids first, then every annotation of the product when ids, dates, colors and chapters
 * are all null, and a filtered query otherwise. Tag usage counts live in AnnotationTag rows that
 * updateTagCount adjusts from the save, tag and delete paths.
 */
package com.melvivik.vegareader.reader

import com.melvivik.vegareader.sync.ServerType
import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker.NotebookEventActionType
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.prepareFilterItems
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.sync.model.AnnotationTagResponse
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.melvivik.vegareader.utils.AppSettings
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.ChapterLookup
import com.melvivik.vegareader.utils.Downloader
import com.dratetia.ada.notebook.datasource.NoteRepository
import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.Color
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookViewModel
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.model.Tag
import io.reactivex.Observable
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * app supplies the context for downloads; repository is the store that the provider's methods, the
 * tag counts and the delete helpers work through.
 */
class NotebookNotesViewModel(private val app: Application, repository: AnnotationRepository) :
    NotebookViewModel(app) {

    private val annotationRepository: AnnotationRepository = repository

    /**
     * Loaded once when the view model is built, so chapter changes made later are not seen. first
     * feeds getChapterOffSetForMainChapter and second is emitted by getAllChapters.
     */
    private val chaptersPair: Pair<Chapters, AllChapters> = ChapterLookup.loadChapters()
    /**
     * Set at the start of getNotes and read at its end, so the reported screen time covers only
     * the page query and the conversion to notes.
     */
    private var fetchStartTime: Long = 0L

    // ─── Tag count helper ─────────────────────────────────────────────────────

    private fun updateTagCount(tagName: String, isIncrement: Boolean) {
        // An existing tag has its stored row replaced by one with the changed count; a missing tag
        // is saved with count 1 whatever isIncrement is.
        val tag = annotationRepository.getAnnotationTag(tagName, DataManager.productId)
        if (tag != null) {
            tag.count = if (isIncrement) tag.count + 1 else tag.count - 1
            // Removing and then inserting the same changed object is how the new count is stored.
            // For example, count 3 with isIncrement false is written back as 2.
            annotationRepository.removeAnnotationTag(tag)
            annotationRepository.insertAnnotationTag(tag)
        } else {
            // A new row has id 0, and it keeps the tag name twice: once lowercased in the default
            // locale and once as given.
            val t = AnnotationTag(
                "0".toLong(), DataManager.productId, DataManager.courseId,
                tagName.lowercase(Locale.getDefault()), tagName, 1, false
            )
            annotationRepository.insertAnnotationTag(t)
        }
    }

    // ─── Chapter offset ───────────────────────────────────────────────────────

    // Notes without a matching main chapter get the offset 900000.
    private fun getChapterOffSetForMainChapter(mainChapterTitle: String?): Int {
        if (mainChapterTitle.isNullOrEmpty()) return 900000
        val chapterList = chaptersPair.first.items
        if (chapterList.isNullOrEmpty()) return 900000
        // Titles must match exactly, and the first match wins. Index 2 gives 2000, so notes in
        // later chapters get larger offsets. The result becomes sortOrder in getNotes and
        // saveNote.
        val index = chapterList.indexOfFirst { it.title == mainChapterTitle }
        return if (index != -1) index * 1000 else 900000
    }

    // ─── Analytics ───────────────────────────────────────────────────────────

    private fun trackNoteCreated(note: Note) {
        // The create event carries the note with its repository-resolved id, a count of 1, and the
        // current number of active annotations.
        ReaderSdk.logEvent(
            ReaderSdk.EventType.NOTEBOOK_EVENT,
            AnalyticsTracker.buildNotebookEvent(
                NotebookEventActionType.CREATE, withResolvedId(note), null, note.color,
                1, totalNumberOfActiveAnnotations()
            )
        )
    }

    /**
     * Same as the create event, but with the EDIT action.
     */
    private fun trackNoteEdited(note: Note) {
        ReaderSdk.logEvent(
            ReaderSdk.EventType.NOTEBOOK_EVENT,
            AnalyticsTracker.buildNotebookEvent(
                NotebookEventActionType.EDIT, withResolvedId(note), null, note.color,
                1, totalNumberOfActiveAnnotations()
            )
        )
    }

    /**
     * Each event is sent only when its string is non-empty. saveNoteChanges passes tag lists as
     * their toString text, so an empty list gives "[]" and still sends an event.
     */
    private fun trackTagChanges(note: Note, addedTags: String?, removedTags: String?) {
        if (!TextUtils.isEmpty(addedTags)) {
            AnalyticsTracker.buildNotebookEvent(
                NotebookEventActionType.ADDTAG, withResolvedId(note), addedTags,
                note.color ?: "", 0, totalNumberOfActiveAnnotations()
            ).let {
                ReaderSdk.logEvent(ReaderSdk.EventType.NOTEBOOK_EVENT, it)
            }
        }
        if (!TextUtils.isEmpty(removedTags)) {
            AnalyticsTracker.buildNotebookEvent(
                NotebookEventActionType.REMOVETAG, withResolvedId(note), removedTags,
                note.color ?: "", 0, totalNumberOfActiveAnnotations()
            ).let {
                ReaderSdk.logEvent(ReaderSdk.EventType.NOTEBOOK_EVENT, it)
            }
        }
    }

    // ─── Delete helpers ───────────────────────────────────────────────────────

    private fun collectAnnotationForBulkDeletion(annotation: Annotations, updateIds: ArrayList<String>) {
        // Records the id as text for the caller, then lowers the count of every tag parsed from
        // the annotation's tag JSON by one.
        updateIds.add(annotation.id.toString())
        val existingTags = BookDataHelper.parseTags(annotation.tag ?: "")
        val tagList = ArrayList<String>()
        for (t in existingTags) tagList.add(t.tagName)
        for (t in tagList) updateTagCount(t, false)
    }

    /**
     * Deletes annotations and fills updateIds with the ids of those it found. Branch choice: a
     * non-empty ids list wins; otherwise all-null selectors mean every annotation of the product;
     * anything else goes to the filtered query.
     */
    fun markAnnotationsDeleted(ids: List<String>?, startDTs: List<String>?, colors: List<String>?,
        chapters: List<String>?, tags: List<String>?, updateIds: ArrayList<String>) {
        if (!ids.isNullOrEmpty()) {
            val longIds = ArrayList<Long>()
            for (id in ids) {
                // An id that cannot be parsed becomes -1, which is looked up and passed to
                // deleteAnnotations like any other id.
                longIds.add(try { id.toLong() } catch (e: Exception) { e.printStackTrace(); -1L })
            }
            for (id in longIds) {
                // Each annotation is read before deleteAnnotations runs, so its tags are still
                // available when its counts are lowered.
                val annotation = annotationRepository.getAnnotationById(id)
                if (annotation != null) collectAnnotationForBulkDeletion(annotation, updateIds)
            }
            annotationRepository.deleteAnnotations(longIds)
        } else if (ids == null && startDTs == null && colors == null && chapters == null) {
            val list = annotationRepository.findAnnotationsByProduct(DataManager.productId).orEmpty()
            if (!list.isNullOrEmpty()) {
                val longIds = ArrayList<Long>()
                // Asserts every stored annotation has an id; a null id throws here before anything
                // is deleted.
                for (ann in list) longIds.add(ann.id!!.toLong())
                annotationRepository.deleteAnnotations(longIds)
                for (ann in list) collectAnnotationForBulkDeletion(ann, updateIds)
            }
        } else {
            // Null selectors become empty lists for the filtered query.
            val list = annotationRepository.getFilteredAnnotations(
                chapters ?: emptyList(), startDTs ?: emptyList(), colors ?: emptyList()
            )
            if (list.isNotEmpty()) {
                val longIds = ArrayList<Long>()
                for (ann in list) longIds.add(ann.id!!.toLong())
                annotationRepository.deleteAnnotations(longIds)
                for (ann in list) collectAnnotationForBulkDeletion(ann, updateIds)
            }
        }
    }

    // ─── Download ────────────────────────────────────────────────────────────

    fun downloadResource(downloadUrl: String) {
        // The request URL is this base plus the last path segment of downloadUrl. For
        // "x/y/notes.csv" the segment is "notes.csv"; with no slash, lastIndexOf gives -1, so the
        // whole string is used.
        val baseUrl = AppSettings.accessToken + AppSettings.annotationExportPath
        val filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length)
        val newUrl = baseUrl + filename

        val headers = HashMap<String, String>()
        // Copies the sync headers and skips any key whose value is null.
        SyncManager.getHeaders()?.let { h ->
            for (key in h.keys) {
                h[key]?.let { headers[key] = it }
            }
        }
        // X-Role, apikey and X-TenantKey are set after the copy, so they override copied headers
        // with the same names.
        if (!TextUtils.isEmpty(DataManager.xRole)) headers["X-Role"] = DataManager.xRole
        if (DataManager.serverEndPoint === ServerType.OTHERS) {
            // Throws if userId is null while the endpoint is OTHERS.
            headers["apikey"] = AppSettings.userId!!
        }
        headers["X-TenantKey"] = DataManager.tenantKey
        Downloader.download(app.applicationContext, newUrl, headers)
    }

    // ─── Annotation access ────────────────────────────────────────────────────

    fun getAnnotationById(id: Long): Annotations? = annotationRepository.getAnnotationById(id)

    /**
     * Returns the stored pageId, or an empty string when the annotation or its pageId is missing.
     */
    fun getChapterNumberForAnnotation(id: Long): String {
        val annotation = annotationRepository.getAnnotationById(id)
        if (annotation != null && annotation.pageId != null) return annotation.pageId!!
        return ""
    }

    /**
     * Maps an annotation to the page id used for text-to-speech, according to
     * DataManager.bookType. A missing annotation gives "0" in every branch.
     */
    fun getPageIdForTTS(id: Long): String {
        val annotation = annotationRepository.getAnnotationById(id)
        var pageId: String
        when (DataManager.bookType) {
            // Type 10 uses pageNumber minus one, so "5" becomes "4". A missing or non-numeric
            // pageNumber leaves "0".
            10 -> {
                pageId = "0"
                try {
                    val pageNumber = annotation?.pageNumber
                    if (annotation != null && pageNumber != null) pageId = (pageNumber.toInt() - 1).toString()
                } catch (e: NumberFormatException) { e.printStackTrace() }
            }
            // Type 11 returns pageId. For legacy annotations with an all-digit pageId, it adds
            // one, so "4" becomes "5".
            11 -> {
                pageId = annotation?.pageId ?: return "0"
                if (DataManager.isLegacyAnnotation && annotation != null && pageId != null && TextUtils.isDigitsOnly(pageId)) {
                    try { pageId = ((annotation.pageId ?: "0").toInt() + 1).toString() }
                    catch (e: NumberFormatException) { e.printStackTrace(); return "0" }
                }
            }
            else -> pageId = annotation?.pageId ?: return "0"
        }
        return pageId
    }

    /**
     * Counts only annotations with status "Active" for the current product.
     */
    fun totalNumberOfActiveAnnotations(): Int =
        annotationRepository.countAnnotations(DataManager.productId, "Active")

    /**
     * A title-editable note with empty text is deleted without any tag or analytics work, and
     * nothing further runs.
     */
    fun saveNoteChanges(position: Int, note: Note, existingTags: List<Tag>?, selectedTags: List<Tag>?) {
        if (note.titleEditable && TextUtils.isEmpty(note.note)) {
            // An unparsable id becomes -1, and the lookup then decides whether anything is
            // deleted.
            var noteId = try { note.id.toLong() } catch (e: Exception) { e.printStackTrace(); -1L }
            val annotation = annotationRepository.getAnnotationById(noteId)
            if (annotation != null && annotation.id != null) annotationRepository.deleteAnnotation(annotation.id!!.toString())
            return
        }

        // Tags in existingTags are counted up and those in selectedTags counted down, in that
        // order, before any add or update.
        existingTags?.map { it.tagName }?.forEach { updateTagCount(it, true) }
        selectedTags?.map { it.tagName }?.forEach { updateTagCount(it, false) }
        trackTagChanges(note, existingTags?.toString(), selectedTags?.toString())

        // Position 2 adds the note and position 3 updates it. Any other position changes only tag
        // counts and analytics.
        when (position) {
            2 -> { addNote(note); trackNoteCreated(note) }
            3 ->
                updateNotes(listOf(note.copy(titleEditable = !note.color.equals("blue", false)))).also {
                    trackNoteEdited(note)
                }
        }
    }

    /**
     * True when the product and course have at least one annotation with status "Active".
     */
    fun hasAnnotations(): Boolean =
        annotationRepository.hasAnnotationWithStatus(DataManager.productId, DataManager.courseId, "Active")

    /**
     * Rebuilds the note with the id replaced by the repository value for its integer id, when that
     * value is non-null. An id such as "abc" throws NumberFormatException and is kept as it is.
     */
    fun withResolvedId(note: Note?): Note? = note?.let {
        val resolvedId = try {
            annotationRepository.getAnnotationValue(it.id.toInt()) ?: it.id
        } catch (e: NumberFormatException) { e.printStackTrace(); it.id }
        Note(
            resolvedId, it.timestamp, it.chapterId, it.chapterTitle, it.title, it.highlightContent,
            it.note, it.tags, it.color, it.editable, it.titleEditable
        )
    }

    // ─── NoteRepository provider ─────────────────────────────────────────────

    override fun provider(): NoteRepository {
        // Each call returns a new anonymous repository that closes over this view model's
        // repository, chapters and state.
        return object : NoteRepository {

            /**
             * Emits the export for the highlight ids of the selected annotations. Annotations with
             * a null or empty highlightId, such as custom notes saved with "", are left out.
             */
            override fun exportNotes(ids: List<String>?, startDTs: List<String>?, colors: List<String>?,
                chapters: List<String>?, tags: List<String>?): Observable<NotesExport> {
                val exportIds = ArrayList<String>()
                if (!ids.isNullOrEmpty()) {
                    for (id in ids) {
                        val annotation = annotationRepository.getAnnotationById(id.toLong())
                        if (annotation != null && annotation.highlightId != null) {
                            val hId = annotation.highlightId
                            if (!hId.isNullOrEmpty()) exportIds.add(hId)
                        }
                    }
                } else if (ids == null && startDTs == null && colors == null && chapters == null) {
                    val list = annotationRepository.findAnnotationsByProduct(DataManager.productId).orEmpty()
                    exportIds.addAll(
                        list.filter { !it.highlightId.isNullOrEmpty() }.map { it.highlightId!! }
                    )
                } else {
                    val list = annotationRepository.getFilteredAnnotations(
                        chapters ?: emptyList(), startDTs ?: emptyList(), colors ?: emptyList()
                    )
                    exportIds.addAll(
                        list.filter { !it.highlightId.isNullOrEmpty() }.map { it.highlightId!! }
                    )
                }
                // A null export result gives an Observable that completes without emitting.
                return BookDataHelper.exportNotes(exportIds)?.toObservable() ?: Observable.empty()
            }

            /**
             * Writes each note's edits back onto its stored annotation and marks it unsynced, then
             * emits the input list unchanged. Notes with no matching annotation are skipped.
             */
            override fun filterNotes(notes: List<Note>, existingTags: List<Tag>?, selectedTags: List<Tag>?): Observable<List<Note>> {
                for (note in notes) {
                    // The note's tags are stored as JSON typed as a list of AnnotationTagResponse.
                    val allTagsJson = Gson()
                        .toJson(note.tags, object : TypeToken<ArrayList<AnnotationTagResponse>>() {}.type)
                    var noteId = try { note.id.toLong() } catch (e: Exception) { e.printStackTrace(); -1L }
                    val annotation = annotationRepository.getAnnotationById(noteId)
                    if (annotation != null) {
                        val color = note.color
                        // A non-empty color replaces the stored one, except on custom notes.
                        if (!color.isNullOrEmpty() && annotation.annotationType != "CustomNote") {
                            annotation.colorName = color
                        }
                        annotation.chapterName = note.title ?: ""
                        annotation.tag = allTagsJson
                        annotation.noteText = note.note ?: ""
                        annotation.synced = false
                        annotation.dateModified = System.currentTimeMillis()
                        // Book type codes 10 to 14 map to EPUB, PDF, CITE, PXE and EPUB3; any
                        // other code stores an empty string.
                        annotation.bookType = when (DataManager.bookType) {
                            10 -> "EPUB"
                            11 -> "PDF"
                            12 -> "CITE"
                            13 -> "PXE"
                            14 -> "EPUB3"
                            else -> ""
                        }
                        annotation.mainChapterName = note.chapterTitle
                        annotation.chapterid = note.chapterId
                        // For EPUB by pageId, or legacy PDF by pageNumber, a main chapter found in
                        // the mapper overrides the chapter id and name that were just copied from
                        // the note.
                        if (DataManager.mainChapterMapper != null && (annotation.bookType == "EPUB" || (annotation.bookType == "PDF" && DataManager.isLegacyAnnotation))) {
                            val pageNum = if (annotation.bookType == "EPUB") annotation.pageId else annotation.pageNumber
                            if (!pageNum.isNullOrEmpty()) {
                                val main = ChapterLookup.findMainChapter(DataManager.mainChapterMapper!!, pageNum, annotation.bookType == "PDF")
                                if (main != null) { annotation.chapterid = main.chapterId; annotation.mainChapterName = main.chapterName }
                            }
                        }
                        annotation.businessModelCode = DataManager.businessModelCode
                        annotationRepository.updateAnnotationOrBookmark(annotation, true)
                    }
                }
                return Observable.just(notes)
            }

            /**
             * Applies added and removed tags to each selected annotation, adjusts the tag counts,
             * saves each annotation as unsynced, and emits all of their ids.
             */
            override fun getAutoCompleteSuggestions(ids: List<String>?, startDTs: List<String>?, colors: List<String>?,
                chapters: List<String>?, tags: List<String>?, added: List<Tag>?, removed: List<Tag>?): Observable<List<String>> {
                val allIds = ArrayList<String>()
                val allHighlightIds = ArrayList<String>()
                val annotations = ArrayList<Annotations>()
                if (!ids.isNullOrEmpty()) {
                    for (id in ids) {
                        val annotation = annotationRepository.getAnnotationById(id.toLong())
                        if (annotation != null) annotations.add(annotation)
                    }
                } else if (ids == null && startDTs == null && colors == null && chapters == null) {
                    val list = annotationRepository.findAnnotationsByProduct(DataManager.productId).orEmpty()
                    annotations.addAll(list)
                } else {
                    val list = annotationRepository.getFilteredAnnotations(
                        chapters ?: emptyList(), startDTs ?: emptyList(), colors ?: emptyList()
                    )
                    annotations.addAll(list)
                }
                for (annotation in annotations) {
                    allIds.add(annotation.id.toString())
                    var tagList = if (annotation.tag != null)
                        // Reads the stored tag JSON back as AnnotationTag rows; a null tag column
                        // starts an empty list.
                        Gson().fromJson<ArrayList<AnnotationTag>>(annotation.tag, object : TypeToken<ArrayList<AnnotationTag>>() {}.type)
                    else ArrayList<AnnotationTag>()

                    val existingNames = ArrayList<String>()
                    if (tagList != null) {
                        for (t in tagList) existingNames.add(t.tagName)
                    }

                    if (added != null) {
                        for (a in added) {
                            // A tag the annotation already has is not added twice. New entries get
                            // id 0 and count 0.
                            if (!existingNames.contains(a.tagName)) {
                                tagList.add(AnnotationTag("0".toLong(), DataManager.productId, DataManager.courseId,
                                    a.tagName.lowercase(Locale.getDefault()), a.tagName, 0, false))
                            }
                        }
                    }
                    if (removed != null) {
                        val removeNames = ArrayList<String>()
                        for (r in removed) removeNames.add(r.tagName)
                        // Rebuilds the surviving tags as fresh rows with id 0 and count 0, without
                        // the removed names.
                        val filtered = ArrayList<AnnotationTag>()
                        for (t in tagList) {
                            if (!removeNames.contains(t.tagName)) {
                                filtered.add(AnnotationTag("0".toLong(), DataManager.productId, DataManager.courseId,
                                    t.tagName.lowercase(Locale.getDefault()), t.tagName, 0, false))
                            }
                        }
                        tagList = filtered
                    }
                    // An annotation left with no tags stores null rather than an empty JSON array.
                    if (tagList.isNotEmpty()) {
                        annotation.tag = Gson().toJson(tagList, object : TypeToken<ArrayList<AnnotationTag>>() {}.type)
                    } else {
                        annotation.tag = null
                    }

                    // Counts change once per annotation, even when it already had the tag. Adding
                    // one tag to three annotations raises its count by 3.
                    added?.map { it.tagName }?.forEach { updateTagCount(it, true) }
                    removed?.map { it.tagName }?.forEach { updateTagCount(it, false) }

                    annotation.bookType = when (DataManager.bookType) {
                        10 -> "EPUB"
                        11 -> "PDF"
                        12 -> "CITE"
                        13 -> "PXE"
                        14 -> "EPUB3"
                        else -> ""
                    }
                    annotation.synced = false
                    annotation.businessModelCode = DataManager.businessModelCode
                    if (DataManager.mainChapterMapper != null && (annotation.bookType == "EPUB" || (annotation.bookType == "PDF" && DataManager.isLegacyAnnotation))) {
                        val pageNum = if (annotation.bookType == "EPUB") annotation.pageId else annotation.pageNumber
                        if (!pageNum.isNullOrEmpty()) {
                            val main = ChapterLookup.findMainChapter(DataManager.mainChapterMapper!!, pageNum, annotation.bookType == "PDF")
                            if (main != null) { annotation.chapterid = main.chapterId; annotation.mainChapterName = main.chapterName }
                        }
                    }
                    annotationRepository.updateAnnotationOrBookmark(annotation, true)
                    if (!annotation.highlightId.isNullOrEmpty()) allHighlightIds.add(annotation.highlightId!!)
                }
                return Observable.just(allIds)
            }

            /**
             * Deletes the selected annotations through markAnnotationsDeleted and emits the ids of
             * those it found.
             */
            override fun getSuggestions(ids: List<String>?, startDTs: List<String>?, colors: List<String>?,
                chapters: List<String>?, tags: List<String>?): Observable<List<String>> {
                val updateIds = ArrayList<String>()
                markAnnotationsDeleted(ids, startDTs, colors, chapters, tags, updateIds)
                return Observable.just(updateIds)
            }

            /**
             * Filter items are built from the repository's stored filter options.
             */
            override fun getAvailableFilters(): Observable<List<FilterItem>> =
                Observable.just(
                    annotationRepository.getFilterOptions().prepareFilterItems()
                )

            override fun getAllChapters(): Observable<AllChapters> =
                Observable.just(chaptersPair.second)

            /**
             * Emits five fixed color filters, in this order, each with a count of 0.
             */
            override fun getDefaultFilters(): Observable<List<FilterItem>> {
                val filters = ArrayList<FilterItem>()
                filters.add(FilterItem(null, "Yellow", 0, FilterType.COLORS, Color.Yellow.color))
                filters.add(FilterItem(null, "Green", 0, FilterType.COLORS, Color.Green.color))
                filters.add(FilterItem(null, "Pink", 0, FilterType.COLORS, Color.Pink.color))
                filters.add(FilterItem(null, "Blank", 0, FilterType.COLORS, Color.None.color))
                filters.add(FilterItem(null, "Blue-Instructor note", 0, FilterType.COLORS, Color.Blue.color))
                return Observable.just(filters)
            }

            /**
             * Loads one page of active annotations for the product, using the given offset, limit
             * and filter items, and converts each into a Note.
             */
            @SuppressLint("DefaultLocale")
            override fun getNotes(types: List<FilterItem>?, offset: Int, limit: Int): Observable<List<Note>> {
                fetchStartTime = Calendar.getInstance().timeInMillis
                val source = annotationRepository.getAnnotationsPage(
                    DataManager.productId, "Active", offset, limit, types
                )
                val notes = ArrayList<Note>()
                for (annotation in source) {
                    val contentJson = annotation.media
                    val contents = ArrayList<Content>()
                    val type = annotation.annotationType
                    // A highlight with media JSON uses its converted contents. A highlight without
                    // media, or any other type, uses its highlight text when present; with
                    // neither, contents stays empty and becomes null on the Note.
                    if (type != null && type.equals("highlight", ignoreCase = true)) {
                        if (!contentJson.isNullOrEmpty()) {
                            val content = Gson()
                                .fromJson<List<ServerAnnotation.Content>>(contentJson, object : TypeToken<List<ServerAnnotation.Content>>() {}.type)
                            if (content != null) {
                                val converted = BookDataHelper.convertAnnotationContents(content)
                                if (converted != null) contents.addAll(converted)
                            }
                        } else if (!annotation.highlightText.isNullOrEmpty()) {
                            contents.add(Content(annotation.highlightText, "text"))
                        }
                    } else if (!annotation.highlightText.isNullOrEmpty()) {
                        contents.add(Content(annotation.highlightText, "text"))
                    }

                    // Custom notes get the color "Nocolor" and titleEditable true. The note is
                    // editable unless sharable is true, so a null sharable counts as editable.
                    val item = Note(
                        annotation.id.toString(),
                        annotation.dateCreated ?: 0L,
                        annotation.chapterid,
                        annotation.mainChapterName ?: "",
                        annotation.chapterName,
                        if (contents.isNotEmpty()) contents else null,
                        annotation.noteText,
                        BookDataHelper.parseTags(annotation.tag ?: ""),
                        if (annotation.annotationType != null && annotation.annotationType!!.equals("CustomNote", ignoreCase = true))
                            "Nocolor" else annotation.colorName?.lowercase(Locale.getDefault()),
                        annotation.sharable != true,
                        annotation.annotationType != null && annotation.annotationType!!.equals("CustomNote", ignoreCase = true),
                        getChapterOffSetForMainChapter(annotation.mainChapterName)
                    )
                    notes.add(item)
                }
                // A page shorter than limit marks the end. totalNotes takes this page's size; for
                // example, limit 20 returning 5 sets it to 5.
                if (notes.isEmpty() || notes.size < limit) {
                    this@NotebookNotesViewModel.totalNotes = notes.size
                    this@NotebookNotesViewModel.isAllNotesFetched = true
                }
                // Screen-view timing is reported only when the first page loads.
                if (offset == 0) {
                    val screenTime = Calendar.getInstance().timeInMillis - fetchStartTime
                    AnalyticsTracker.trackScreenView(screenTime.toString(), "Notebook", "Notebook view")
                    AnalyticsTracker2.trackScreenView("Notebook")
                }
                return Observable.just(notes)
            }

            /**
             * Creates a custom note when the note is title-editable and has no id. Otherwise it
             * changes the fields of the existing annotation found by id.
             */
            override fun saveNote(note: Note): Observable<Note> {
                val tagsJson = Gson()
                    .toJson(note.tags, object : TypeToken<ArrayList<AnnotationTagResponse>>() {}.type)

                var noteId = note.id
                // The new annotation is active, unsynced, "No highlight" colored and of type
                // CustomNote. It has an empty highlightId and its creation time as both the
                // modified time and the offlineId text.
                if (note.titleEditable && TextUtils.isEmpty(note.id)) {
                    val annotation = Annotations()
                    annotation.courseId = if (!TextUtils.isEmpty(DataManager.courseId)) DataManager.courseId else null
                    annotation.noteText = note.note ?: ""
                    annotation.productId = DataManager.productId
                    annotation.status = "Active"
                    annotation.dateCreated = System.currentTimeMillis()
                    annotation.dateModified = annotation.dateCreated
                    annotation.synced = false
                    annotation.colorName = "No highlight"
                    annotation.bookType = when (DataManager.bookType) {
                        10 -> "EPUB"
                        11 -> "PDF"
                        12 -> "CITE"
                        13 -> "PXE"
                        14 -> "EPUB3"
                        else -> ""
                    }
                    annotation.highlightId = ""
                    annotation.chapterName = note.title ?: ""
                    annotation.pageNumber = "90000"
                    annotation.annotationType = "CustomNote"
                    annotation.offlineId = annotation.dateCreated.toString()
                    annotation.tag = tagsJson
                    annotation.sharable = false
                    annotation.mainChapterName = note.chapterTitle
                    annotation.chapterid = note.chapterId
                    annotation.businessModelCode = DataManager.businessModelCode
                    // The returned id becomes the note's id in the emitted copy.
                    noteId = annotationRepository.insertAnnotationOrBookmark(annotation, true).toString()
                } else {
                    // An unparsable id becomes -1, so no annotation is found and nothing is
                    // changed.
                    var localId = try { note.id.toLong() } catch (e: Exception) { e.printStackTrace(); -1L }
                    val annotation = annotationRepository.getAnnotationById(localId)
                    if (annotation != null) {
                        annotation.noteText = note.note ?: ""
                        // Custom notes take the note's color and chapter title; other annotations
                        // take its title as chapterName.
                        if (annotation.annotationType == "CustomNote") annotation.colorName = note.color
                        annotation.synced = false
                        annotation.dateModified = System.currentTimeMillis()
                        annotation.tag = tagsJson
                        if (annotation.annotationType == "CustomNote") annotation.mainChapterName = note.chapterTitle
                        else annotation.chapterName = note.title ?: ""
                    }
                }
                // The emitted copy has the resolved id, titleEditable false only for the exact
                // color "blue", and a sortOrder taken from the chapter title's offset.
                return Observable.just(
                    note.copy(
                        id = noteId,
                        chapterTitle = note.chapterTitle,
                        titleEditable = !note.color.equals("blue", false),
                        sortOrder = getChapterOffSetForMainChapter(note.chapterTitle)
                    )
                )
            }
        }
    }
}
