/*
 * Shows the reader's notebook screen by connecting a notebook view widget to a view model that
 * loads, filters, tags, exports and deletes notes. onViewCreated must run initViewModel before
 * setupNotebookView, because the widget callbacks and the tag-alert check read the lateinit view
 * model. The view model's state and export LiveData then push each update into the widget. User
 * actions start editor, delete or export activities with numeric request codes, and
 * onActivityResult branches on those codes and on an action extra to save, delete, export or
 * reopen a note in the reader through the host. The last selection's filter ids live in fragment
 * fields shared by the selection callbacks, tag updates and exports, and most actions also send
 * analytics events, some from background coroutines.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melvivik.android.vegareader.model.NavigationData
import com.melvivik.vegareader.R
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.reader.NotebookNotesViewModel
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.RepositoryProvider
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookViewState
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.model.TagEditorResult
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotebookFragment : ViewCacheFragment() {

    /**
     * Snapshot of the ids and filters of the last deleted note; the back-key listener hands these
     * values to markAnnotationsDeleted. deleteNote always fills updateIds with an empty list.
     */
    data class Notes(
        val noteIds: List<String>?,
        val chapters: List<String>?,
        val tagId: List<String>?,
        val color: List<String>?,
        val excludeNoteIds: List<String>?,
        val updateIds: ArrayList<String>
    )

    /**
     * Assigned in initViewModel; because the property is lateinit, any read before onViewCreated
     * has run initViewModel throws.
     */
    private lateinit var notesViewModel: NotebookNotesViewModel

    /**
     * Filter values from the most recent selection, written only by storeFilterIds. Each stays
     * null unless the matching input list was non-empty. updateTags, exportSelectedText,
     * sendDownloadAndExportEvent and the export result branch all read them.
     */
    private var noteIds: MutableList<String>? = null
    private var chapterIds: MutableList<String>? = null
    private var tagIds: MutableList<String>? = null
    private var colorNames: MutableList<String>? = null
    private var excludeNoteIds: MutableList<String>? = null

    /**
     * Set by deleteNote and null until a note is deleted, so the back key marks nothing before the
     * first deletion.
     */
    private var selection: Notes? = null

    // analytics tracking
    private var pendingCreate = false
    /**
     * Annotation attached to analytics events. It is filled in the background when a plain note is
     * opened for editing, and it is cleared after every activity result.
     */
    private var currentAnnotation: Annotations? = null
    /**
     * Last URL passed to the chapter callback, reused as the file name in the download event.
     */
    private var downloadUrl = ""

    /**
     * Pushes each non-null view state into the notebook widget. It finds the widget through
     * requireView, so it relies on being observed with the view lifecycle owner.
     */
    private val stateObserver = Observer<NotebookViewState> { state ->
        if (state != null) {
            requireView().findViewById<MojoNotebookView>(R.id.notebookView).setViewState(state)
        }
    }

    /**
     * Hands a finished export to the widget; null values are skipped.
     */
    private val exportObserver = Observer<NotesExport> { notesExport ->
        if (notesExport != null)
            requireView().findViewById<MojoNotebookView>(R.id.notebookView).showExport(notesExport)
    }

    /**
     * Receives close requests and reader navigation intents. In the shown code it is set only in
     * newInstance, so a fragment built another way has a null host, and the host calls do nothing.
     */
    private var host: ActivityResultHost? = null

    private fun initViewModel() {
        // The factory runs only when the fragment's ViewModelStore has no NotebookNotesViewModel
        // yet. In that case it builds a reading-state repository from the context and passes it
        // with the application, so a re-created view gets the existing model back.
        notesViewModel =
            ViewModelProviders.of(this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val repository = RepositoryProvider.createReadingStateStore(context!!)
                    return NotebookNotesViewModel(
                        activity!!.application,
                        repository
                    ) as T
                }
            }).get(NotebookNotesViewModel::class.java)

        // Both observers are bound to viewLifecycleOwner, which exists only after onCreateView has
        // returned a view. The fetch with no filters loads the initial notes; result code 4 later
        // re-fetches with the returned filters.
        notesViewModel.state().observe(viewLifecycleOwner, stateObserver)
        notesViewModel.fetchNotes()

        notesViewModel.exportNotesState().observe(viewLifecycleOwner, exportObserver)
    }

    /**
     * Configures the notebook widget and registers every callback it exposes. The callbacks and
     * shouldShowTagAlert read notesViewModel, so this must run after initViewModel.
     */
    private fun setupNotebookView() {
        requireView().findViewById<MojoNotebookView>(R.id.notebookView).apply {
            // Layout options come from the is_tablet resource: phones get the drop-down and
            // banner, and tablets get the close button.
            illustrationEnabled = DataManager.isIllustrationEnabled
            enableDropDown = !isTablet()
            enableClose = isTablet()

            // shouldShowTagAlert flips a stored flag, so the alert is requested at most once per
            // preferences store.
            showTagAlert = shouldShowTagAlert()
            showBanner = !isTablet()
            // pendingCreate records that the editor was opened for a new note, so a cancelled
            // result under request code 2 logs an abandoned creation.
            setCreateNoteAction {
                pendingCreate = true
                createOrEditNote()
            }

            // Re-queries with the new filters, then logs one update event for each filter type
            // present.
            setFilterCallback { filters, filterType, sort ->
                notesViewModel.fetchFilters(filters, filterType, sort)
                onFiltersChanged(filters)
            }

            // Resets one filter type by keeping every current filter of the other types and
            // re-fetching. Example: with filters [TAGS a, COLORS b] and type COLORS, only [TAGS a]
            // is sent.
            setFilterTypeCallback { filterType ->
                val existingFilters = notesViewModel.state().value?.filter
                val filters = existingFilters?.filter { item -> filterType != item.type }
                notesViewModel.fetchFilters(filters, filterType) // remove filter
                trackFilterChange(filterType, AnalyticsTracker2.UiAction.RESET)
            }
            // Keeps only the current filters of the chosen type and re-fetches with the extra true
            // argument.
            setFilterTypeSelectCallback { filterType ->
                val existingFilters = notesViewModel.state().value?.filter
                val filters = existingFilters?.filter { item -> filterType == item.type }
                notesViewModel.fetchFilters(filters, filterType, true)
            }

            // Like the select callback, it keeps only filters of the given type, but it re-fetches
            // without the extra argument.
            setClearFilterCallback { filterType ->
                val existingFilters = notesViewModel.state().value?.filter
                val filters = existingFilters?.filter { item -> filterType == item.type }
                notesViewModel.fetchFilters(filters, filterType)
            }

            setCloseAction {
                host?.close()
            }

            setDropDownCallback {
                host?.close()
            }

            // Opens the tapped note in the editor under request code 3, then logs an open event
            // carrying the note's color and the current count of active annotations.
            setNoteAction { note ->
                createOrEditNote(note)
                val eventAction: AnalyticsTracker.NotebookEventActionType =
                    AnalyticsTracker.NotebookEventActionType.OPENCONTENT
                val pageCount = notesViewModel.totalNumberOfActiveAnnotations()
                val eventDetails =
                    AnalyticsTracker.buildNotebookEvent(
                        eventAction,
                        notesViewModel.withResolvedId(note),
                        null,
                        note.color,
                        0,
                        pageCount
                    )
                ReaderSdk.logEvent(ReaderSdk.EventType.NOTEBOOK_EVENT, eventDetails)
            }

            // Popup launches always open the editor with request code 3. Other modes open the
            // editor only for notes without highlight content; notes tied to a highlight open in
            // the reader instead.
            setNoteLaunchCallback { noteItem, mode ->
                when (mode) {
                    NotebookLaunchMode.CREATE_FROM_POPUP,
                    NotebookLaunchMode.EDIT_FROM_POPUP -> {
                        // Theme codes 1, 2 and 3 map to light, sepia and dark, and any other value
                        // falls back to light. Each launcher below repeats the same mapping.
                        val theme = when (DataManager.currentTheme) {
                            1 -> StudyThemeMode.LIGHT.name
                            2 -> StudyThemeMode.SEPIA.name
                            3 -> StudyThemeMode.DARK.name
                            else -> StudyThemeMode.LIGHT.name
                        }
                        val intent = CreateEditNoteActivity.createIntent(
                            context, noteItem, mode.ordinal, theme
                        )
                        activity?.startActivityForResult(
                            intent, 3
                        )
                    }
                    else -> {
                        if (noteItem.highlightContent == null) {
                            val theme = when (DataManager.currentTheme) {
                                1 -> StudyThemeMode.LIGHT.name
                                2 -> StudyThemeMode.SEPIA.name
                                3 -> StudyThemeMode.DARK.name
                                else -> StudyThemeMode.LIGHT.name
                            }
                            val intent = CreateEditNoteActivity.createIntent(
                                context, noteItem, mode.ordinal, theme
                            )
                            activity?.startActivityForResult(
                                intent, 3
                            )

                            // Looks up the annotation on the IO dispatcher for analytics. A
                            // non-numeric id makes toLong throw; the exception is swallowed, and
                            // no event is sent.
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    val mId = noteItem.id.toLong()
                                    currentAnnotation = AnnotationRepository.getInstance().getAnnotationById(mId)
                                    AnalyticsTracker2.trackNotebookEvent(
                                        AnalyticsTracker2.NotebookEvent.OPEN_NOTE_FROM_REVIEW,
                                        uiAction = AnalyticsTracker2.UiAction.CLICK_TEXT,
                                        annotations = currentAnnotation
                                    )
                                } catch (e: Exception) {
                                }
                            }
                        } else {
                            openNoteInReader(noteItem)
                        }
                    }
                }
            }

            // Starts DeleteNoteActivity with the note count and illustration flag. Its OK result
            // under request code 6 re-exports the stored selection in onActivityResult.
            setExportListener { noteCount, illustrationEnabled ->

                val theme = when (DataManager.currentTheme) {
                    1 -> StudyThemeMode.LIGHT.name
                    2 -> StudyThemeMode.SEPIA.name
                    3 -> StudyThemeMode.DARK.name
                    else -> StudyThemeMode.LIGHT.name
                }
                val intent = DeleteNoteActivity.createIntent(
                    context, noteCount, illustrationEnabled, theme
                )
                // Request code 6 is the export result.
                activity?.startActivityForResult(intent, 6)
            }

            // Launches the delete screen for a single note. An OK result under request code 5
            // removes it through deleteNote, and any other result logs a cancelled deletion.
            setNoteAction { note: Note ->
                val theme = when (DataManager.currentTheme) {
                    1 -> StudyThemeMode.LIGHT.name
                    2 -> StudyThemeMode.SEPIA.name
                    3 -> StudyThemeMode.DARK.name
                    else -> StudyThemeMode.LIGHT.name
                }
                val intent = DeleteNoteActivity.createIntent(
                    context, listOf(note).size, false, theme, note
                )
                activity?.startActivityForResult(intent, 5)
            }

            // Stores the selection first, because exportSelectedText passes the stored fields, not
            // these arguments, to exportNotes. Without a network the user sees only an error
            // dialog.
            setSelectionCallback { noteIds, pageIds, chapter, tagIds, colors, excludeIds ->
                storeFilterIds(noteIds, chapter, tagIds, colors, excludeIds)
                val finalNotes = filterNotes(noteIds, excludeIds)
                val connectionAvailable = BookDataHelper.isNetworkConnected(context)
                if (connectionAvailable) {
                    exportSelectedText(finalNotes)
                } else {
                    activity?.run {
                        showErrorDialog(
                            this,
                            getString(R.string.network_error),
                            getString(R.string.no_internet)
                        )
                    }
                }
            }
            // Does nothing unless deleteAnnotation is true. The event carries the first note id,
            // or an empty string when no ids were given.
            setExportSelectionCallback { noteIds, chapterIds, tagIds, colors, excludeIds, deleteAnnotation ->
                if (deleteAnnotation) {
                    notesViewModel.deleteNotes(noteIds, chapterIds, tagIds, colors, excludeIds, deleteAnnotation)

                    AnalyticsTracker2.trackNotebookEvent(
                        AnalyticsTracker2.NotebookEvent.DELETE_NOTE_FROM_SELECTIONS,
                        uiAction = AnalyticsTracker2.UiAction.SAVE,
                        annotations = currentAnnotation,
                        annotationId = if (noteIds.isNullOrEmpty()) "" else noteIds[0]
                    )
                }
            }
            // Follows the same flow as the selection callback: store the ids, collect the matching
            // notes, then export or show the offline dialog.
            setSelectionListener { noteIds, pageIds, chapterIds, tagIds, colors, excludeIds ->
                storeFilterIds(noteIds, chapterIds, tagIds, colors, excludeIds)
                val finalNotes = filterNotes(noteIds, excludeIds)
                val connectionAvailable = BookDataHelper.isNetworkConnected(context)
                if (connectionAvailable) {
                    exportSelectedText(finalNotes)
                } else {
                    activity?.run {
                        showErrorDialog(
                            this,
                            getString(R.string.network_error),
                            getString(R.string.no_internet)
                        )
                    }
                }
            }

            // Downloads the given URL through the view model, remembers it, and logs the download
            // with that URL as the file name.
            setChapterCallback { url ->
                searchNotes(url)
                downloadUrl = url
                sendDownloadAndExportEvent(
                    AnalyticsTracker2.NotebookEvent.DOWNLOAD_NOTES,
                    AnalyticsTracker2.UiAction.DOWNLOAD,
                    downloadUrl
                )
            }
        }
    }

    /**
     * Builds the reader navigation intent from the note's stored annotation and hands it to the
     * host under request code 10001. If the lookup returns null, the intent still gets a default
     * page extra: an empty page_id for types 13 and 14, and "0" for the others.
     */
    private fun openNoteInReader(note: Note) {
        val id = note.id
        val annotations = notesViewModel.getAnnotationById(note.id.toLong())
        val intent = Intent()
        annotations?.let {
            // Types 13 and 14 get a "SCROLLY" extra of annotation id and color name joined by a
            // comma, for example "42,yellow". Type 10 gets parcelable navigation data built from
            // the highlight.
            when (DataManager.bookType) {
                13, 14 -> {
                    intent.putExtra("SCROLLY", "${it.id},${it.colorName}")
                }
                10 -> {
                    val highlight = Annotations.toHighlight(it)
                    intent.putExtra("nav_data", NavigationData.CREATOR.toNavigationData(highlight))
                }
                else -> {}
            }
        }
        when (DataManager.bookType) {
            13, 14 -> {
                val pageId = annotations?.pageId ?: ""
                intent.putExtra("page_id", pageId)
            }
            else -> {
                when (DataManager.bookType) {
                    10 -> {
                        // For type 10 the stored page number is lowered by one before sending, so
                        // "5" becomes "4". A value that fails toInt leaves "0".
                        var pageNumber = "0"
                        try {
                            val identifier = annotations?.pageNumber?.toInt()
                            if (identifier != null) {
                                pageNumber = (identifier - 1).toString()
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        intent.putExtra("page_number", pageNumber)
                    }
                    11 -> {
                        val pgNumber = annotations?.pageId
                        // For legacy annotations whose page id is all digits, the id is raised by
                        // one before sending, so "4" becomes "5". Otherwise the page id is sent
                        // unchanged, or "0" when it is missing.
                        val isLegacyPageIndex = DataManager.isLegacyAnnotation
                            && annotations != null && pgNumber != null
                            && TextUtils.isDigitsOnly(pgNumber)

                        if (isLegacyPageIndex) {
                            var pageNumber = "0"
                            try {
                                val pageId = Integer.parseInt(annotations?.pageId ?: "0")
                                pageNumber = (pageId + 1).toString()
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                            intent.putExtra("page_number", pageNumber)
                        } else {
                            intent.putExtra(
                                "page_number",
                                annotations?.pageId ?: "0"
                            )
                        }
                    }
                    else -> intent.putExtra(
                        "page_number",
                        annotations?.pageId ?: "0"
                    )
                }
            }
        }

        // Only type 12 also gets the note id under "Highlight_Id".
        if (DataManager.bookType == 12) {
            intent.putExtra("Highlight_Id", id)
        }

        host?.openForResult(intent, 10001)
    }

    /**
     * Returns true only when the stored flag is still false and the view model reports
     * annotations, and then persists the flag with apply, so later calls return false. With no
     * context the prefs are null and the result is false.
     */
    private fun shouldShowTagAlert(): Boolean {
        val prefs = context?.getSharedPreferences("PREFERENCES_NOTEBOOK", Context.MODE_PRIVATE)
        if (prefs?.getBoolean("SHOW_NOTEBOOK_TAG_ALERT", false) == false) {
            if (notesViewModel.hasAnnotations()) {
                prefs.edit().run {
                    putBoolean("SHOW_NOTEBOOK_TAG_ALERT", true)
                    apply()
                }
                return true
            }
        }
        return false
    }

    /**
     * Applies the tag changes to whatever the last stored selection covers, so storeFilterIds must
     * already have run for the intended notes. Null fields are passed through as null.
     */
    private fun updateTags(tagsResult: TagEditorResult) {
        notesViewModel.updateTags(
            noteIds, chapterIds, tagIds, colorNames, excludeNoteIds,
            tagsResult.selectedTags, tagsResult.unselectedTags
        )
    }

    /**
     * Replaces the stored selection wholesale: every field is nulled first, then each non-empty
     * argument is copied into a fresh list. Example: noteIds ["7"] and chapterIds [] leave noteIds
     * ["7"] and chapterIds null. Because the lists are copied, later changes to the caller's lists
     * don't reach the stored ones.
     */
    private fun storeFilterIds(
        noteIds: List<String>?,
        chapterIds: List<String>?,
        tagIds: List<String>?,
        colorNames: List<String>?,
        excludeNoteIds: List<String>?
    ) {
        this.noteIds = null
        this.chapterIds = null
        this.tagIds = null
        this.colorNames = null
        this.excludeNoteIds = null

        if (noteIds != null && noteIds.isNotEmpty()) {
            if (this.noteIds == null) {
                this.noteIds = ArrayList()
            }
            this.noteIds?.clear()
            this.noteIds?.addAll(noteIds)
        }
        if (chapterIds != null && chapterIds.isNotEmpty()) {
            if (this.chapterIds == null) {
                this.chapterIds = ArrayList()
            }
            this.chapterIds?.clear()
            this.chapterIds?.addAll(chapterIds)
        }
        if (tagIds != null && tagIds.isNotEmpty()) {
            if (this.tagIds == null) {
                this.tagIds = ArrayList()
            }
            this.tagIds?.clear()
            this.tagIds?.addAll(tagIds)
        }
        if (colorNames != null && colorNames.isNotEmpty()) {
            if (this.colorNames == null) {
                this.colorNames = ArrayList()
            }
            this.colorNames?.clear()
            this.colorNames?.addAll(colorNames)
        }
        if (excludeNoteIds != null && excludeNoteIds.isNotEmpty()) {
            if (this.excludeNoteIds == null) {
                this.excludeNoteIds = ArrayList()
            }
            this.excludeNoteIds?.clear()
            this.excludeNoteIds?.addAll(excludeNoteIds)
        }
    }

    /**
     * Deletes one note by id with the delete flag set. It then records the id in selection,
     * alongside the current chapter, tag, color and exclude fields, so the back key can mark it
     * deleted.
     */
    private fun deleteNote(note: Note) {
        notesViewModel.deleteNotes(listOf(note.id), null, null, null, null, true)
        selection = Notes(
            listOf(note.id),
            chapterIds, tagIds, colorNames, excludeNoteIds, ArrayList()
        )
    }

    /**
     * Without a context nothing happens. With a context but no network, an error dialog is shown
     * instead of the export.
     */
    private fun exportNotes(
        noteIds: List<String>?,
        chapterIds: List<String>? = null,
        tagIds: List<String>? = null,
        colors: List<String>? = null,
        excludeNoteIds: List<String>? = null
    ) {
        context?.run {
            if (BookDataHelper.isNetworkConnected(this)) {
                notesViewModel.exportNotes(
                    noteIds,
                    chapterIds,
                    tagIds,
                    colors,
                    excludeNoteIds
                )

            } else {
                activity?.run {
                    showErrorDialog(
                        this,
                        getString(R.string.network_error),
                        getString(R.string.no_internet)
                    )
                }
            }
        }
    }

    /**
     * A null search string does nothing.
     */
    private fun searchNotes(search: String?) {
        search?.let { notesViewModel.downloadResource(it) }
    }

    /**
     * Takes notes from the view model's current paged list and skips entries without a note. When
     * note ids are present and the exclude list is non-null, only exclusion applies: ids ["1"] and
     * exclude ["2"] over notes 1, 2, 3 yield 1 and 3. With ids but no exclude list only the listed
     * ids remain, and with no ids all notes are kept.
     */
    private fun filterNotes(noteIds: List<String>?, excludeIds: List<String>?): List<Note> {
        return notesViewModel.getPagedList().mapNotNull {
            it.note
        }.run {
            when {
                noteIds != null && noteIds.isNotEmpty() && excludeIds != null ->
                    filter { !excludeIds.contains(it.id) }
                noteIds != null && noteIds.isNotEmpty() ->
                    filter { noteIds.contains(it.id) }
                else -> this
            }
        }.run {
            ArrayList(this)
        }
    }

    /**
     * Joins each note as title, newline, body, with a blank line between notes. The joined text is
     * non-empty exactly when at least one note was given, so an empty list skips both the event
     * and the export. The export itself uses the stored filter fields.
     */
    private fun exportSelectedText(notes: List<Note>) {
        val noteText = notes.fold("") { built, note ->
            val text = "${note.title}\n${note.note}"
            if (built.isEmpty()) {
                text
            } else {
                "$built\n\n$text"
            }
        }
        val text = if (noteText.isNotEmpty()) {
            noteText
        } else {
            null
        }
        text?.let {

            // analytics - export selected text
            sendDownloadAndExportEvent(
                AnalyticsTracker2.NotebookEvent.EXPORTS_FROM_SELECTIONS,
                AnalyticsTracker2.UiAction.CLICK_TEXT
            )

            exportNotes(
                noteIds,
                chapterIds,
                tagIds,
                colorNames,
                excludeNoteIds
            )
        }
    }

    /**
     * Counts the filters of each type and sends one update event for each type that has any. Color
     * titles are concatenated with no separator: "Red" and "Blue" give count "2" and color
     * "RedBlue".
     */
    private fun onFiltersChanged(filters: List<FilterItem>) {

        var hasChapters = 0
        var hasColor = 0
        var colorStr = ""
        var hasTags = 0

        filters.map {
            when (it.type) {
                FilterType.TAGS -> {
                    hasTags++
                }
                FilterType.CHAPTERS -> {
                    hasChapters++
                }
                FilterType.COLORS -> {
                    hasColor++
                    colorStr += it.title
                }
                else -> {

                }
            }

        }
        if (hasColor > 0) {
            trackFilterChange(
                filterType = FilterType.COLORS,
                uiAction = AnalyticsTracker2.UiAction.UPDATE,
                count = hasColor.toString(),
                color = colorStr
            )
        }
        if (hasChapters > 0) {
            trackFilterChange(
                filterType = FilterType.CHAPTERS,
                uiAction = AnalyticsTracker2.UiAction.UPDATE,
                count = hasChapters.toString()
            )
        }
        if (hasTags > 0) {
            trackFilterChange(
                filterType = FilterType.TAGS,
                uiAction = AnalyticsTracker2.UiAction.UPDATE,
                count = hasTags.toString()
            )
        }

    }

    /**
     * Branches first on the result code, then on the request code: 4 filters, 1 tags, 2 create, 3
     * edit, 5 delete, 6 export. pendingCreate and currentAnnotation are cleared after every
     * result, so they apply only to the next launched activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    4 -> {
                        // Re-fetches with the returned filters, then logs one filter event for
                        // each tag, chapter or color entry, using its title and count.
                        val filters: ArrayList<FilterItem>? =
                            intent?.extras?.getParcelableArrayList("FilterActivity.KEY_RESULT")

                        if (filters != null) {
                            notesViewModel.fetchNotes(filters)
                            for (i in filters) {
                                when (i.type) {
                                    FilterType.TAGS -> {
                                        ReaderSdk.logEvent(
                                            ReaderSdk.EventType.NOTEBOOK_EVENT,
                                            AnalyticsTracker.buildNotebookEvent(
                                                AnalyticsTracker.NotebookEventActionType.FILTERBYTAG,
                                                null, i.title, null, i.count,
                                                notesViewModel.totalNumberOfActiveAnnotations()
                                            )
                                        )
                                    }
                                    FilterType.CHAPTERS -> {
                                        ReaderSdk.logEvent(
                                            ReaderSdk.EventType.NOTEBOOK_EVENT,
                                            AnalyticsTracker.buildNotebookEvent(
                                                AnalyticsTracker.NotebookEventActionType.FILTERBYCHAPTER,
                                                null, i.title, null, i.count,
                                                notesViewModel.totalNumberOfActiveAnnotations()
                                            )
                                        )
                                    }
                                    FilterType.COLORS -> {
                                        ReaderSdk.logEvent(
                                            ReaderSdk.EventType.NOTEBOOK_EVENT,
                                            AnalyticsTracker.buildNotebookEvent(
                                                AnalyticsTracker.NotebookEventActionType.FILTERBYCOLOR,
                                                null, i.title, null, i.count,
                                                notesViewModel.totalNumberOfActiveAnnotations()
                                            )
                                        )
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                    1 -> {
                        val tagsResult: TagEditorResult? =
                            intent?.getParcelableExtra("TagEditorActivity.KEY_RESULT")
                        tagsResult?.let {
                            updateTags(it)
                        }
                    }
                    2,
                    3 -> {
                        val result: Note? =
                            intent?.getParcelableExtra("CreateNoteActivity.KEY_RESULT")
                        val addedTags =
                            intent?.extras?.getParcelableArrayList<Tag>("CreateNoteActivity.KEY_ADDED_TAGS")
                        val removedTags =
                            intent?.extras?.getParcelableArrayList<Tag>("CreateNoteActivity.KEY_REMOVED_TAGS")

                        // The editor reports what the user did: 3 deletes the note, 4 exports it
                        // alone, and 10 opens its highlight in the reader. Any other value,
                        // including the -1 default, saves the edits.
                        val action = intent?.getIntExtra(
                            "CreateNoteActivity.KEY_ACTION",
                            -1
                        ) ?: -1
                        if (action == 3) {
                            result?.let {

                                // send delete note event
                                AnalyticsTracker2.trackNotebookEvent(
                                    AnalyticsTracker2.NotebookEvent.DELETE_NOTE_FROM_POPUP,
                                    uiAction = AnalyticsTracker2.UiAction.SAVE,
                                    annotations = currentAnnotation
                                )

                                deleteNote(it)
                            }
                        } else if (action == 4) {
                            result?.let { exportNotes(listOf(it.id)) }
                        } else if (action == 10) {

                            val rowId: Long =
                                intent?.getLongExtra("ROW_ID", -1) ?: -1
                            // A missing ROW_ID yields -1, and nothing is opened. Types 13 and 14
                            // get a chapter-based page_id, and every other type gets a page_number
                            // from the view model.
                            if (-1L != rowId) {
                                val resultIntent = Intent().also {
                                    val highlight = intent?.extras?.getString("SCROLLY")
                                    it.putExtra("SCROLLY", highlight)
                                }
                                when (DataManager.bookType) {
                                    13, 14 ->
                                        resultIntent.putExtra(
                                            "page_id",
                                            notesViewModel.getChapterNumberForAnnotation(rowId)
                                        )
                                    else -> resultIntent.putExtra(
                                        "page_number",
                                        notesViewModel.getPageIdForTTS(rowId)
                                    )
                                }

                                if (DataManager.bookType == 12) {
                                    resultIntent.putExtra("Highlight_Id", rowId.toString())
                                }
                                resultIntent.putExtra(
                                    "nav_data",
                                    intent?.getParcelableExtra<NavigationData>("nav_data")
                                )
                                host?.openForResult(resultIntent, 10001)
                            }
                        } else result?.let {
                            // Empty added or removed tag lists are passed as null, so the view
                            // model never receives an empty list here.
                            notesViewModel.saveNoteChanges(requestCode, it, addedTags?.run {
                                if (isEmpty()) {
                                    null
                                } else {
                                    this
                                }
                            }, removedTags?.run {
                                if (isEmpty()) {
                                    null
                                } else {
                                    this
                                }
                            })
                        }
                    }
                    5 -> {
                        val result: Note? =
                            intent?.getParcelableExtra("DeleteNoteActivity.KEY_RESULT")
                        result?.let { deleteNote(it) }
                    }
                    6 -> {
                        // The button name is the flattened component of the returned intent, or
                        // null when there is none. The note count comes from the stored selection.
                        val btnName = intent?.component?.flattenToString()
                        val notes = filterNotes(noteIds, excludeNoteIds)

                        ReaderSdk.logEvent(
                            ReaderSdk.EventType.NOTEBOOK_EVENT,
                            AnalyticsTracker.buildNotebookEvent(
                                AnalyticsTracker.NotebookEventActionType.EXPORTNOTES,
                                null, btnName, null, notes.size,
                                notesViewModel.totalNumberOfActiveAnnotations()
                            )
                        )

                        exportNotes(
                            noteIds,
                            chapterIds,
                            tagIds,
                            colorNames,
                            excludeNoteIds
                        )
                    }
                }
            }
            else -> {
                // Non-OK results only log cancellations: request 5 logs a cancelled delete,
                // request 3 a cancelled edit, and request 2 a cancelled create, but only when the
                // create action set pendingCreate.
                if (requestCode == 5) {
                    AnalyticsTracker2.trackNotebookEvent(
                        AnalyticsTracker2.NotebookEvent.DELETE_NOTE_FROM_SELECTIONS,
                        uiAction = AnalyticsTracker2.UiAction.CANCEL,
                        annotations = currentAnnotation
                    )
                } else if (requestCode == 3) {
                    AnalyticsTracker2.trackNotebookEvent(
                        AnalyticsTracker2.NotebookEvent.EDIT_NOTE_FROM_SELECTIONS,
                        uiAction = AnalyticsTracker2.UiAction.CANCEL,
                        annotations = currentAnnotation,
                        eventValue = "1"
                    )
                } else if (requestCode == 2) {
                    if (pendingCreate) {
                        // send create note event
                        AnalyticsTracker2.trackNotebookEvent(
                            AnalyticsTracker2.NotebookEvent.NOTEBOOK_EVENT,
                            noteAction = AnalyticsTracker2.NoteAction.CREATE_CUSTOM_NOTE,
                            uiAction = AnalyticsTracker2.UiAction.CANCEL
                        )
                    }
                }
            }
        }
        pendingCreate = false
        currentAnnotation = null
    }

    /**
     * A null note means create, and a blank note is launched in mode 0 with request code 2. An
     * existing note uses mode 1 and request code 3. Either note is also attached under
     * "keyAggregateData".
     */
    private fun createOrEditNote(note: Note? = null) {
        val mode = if (note != null)
            1
        else
            0
        val noteItem = note ?: Note(
            id = "",
            title = "",
            timestamp = System.currentTimeMillis(),
            chapterTitle = "Blank",
            color = "Nocolor",
            editable = true,
            titleEditable = true
        )
        val intent = context?.let {
            val currentTheme = when (DataManager.currentTheme) {
                1 -> StudyThemeMode.LIGHT.name
                2 -> StudyThemeMode.SEPIA.name
                3 -> StudyThemeMode.DARK.name
                else -> StudyThemeMode.LIGHT.name
            }
            CreateEditNoteActivity.createIntent(
                it, noteItem, mode, currentTheme
            )
        }
        if (mode == 1) {
            // the copy is created but not used
            noteItem.copy(titleEditable = !noteItem.color.equals("blue", false))
        }
        intent?.putExtra("keyAggregateData", noteItem)
        activity?.startActivityForResult(
            intent,
            if (mode == 0) {
                2
            } else {
                3
            }
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The inflater is cloned with a theme chosen by the same 1/2/3 mapping, so the layout
        // follows the reader theme rather than the activity theme.
        val localInflater = inflater.cloneInContext(
            ContextThemeWrapper(
                activity,
                when (DataManager.currentTheme) {
                    1 -> R.style.lightTheme
                    2 -> R.style.sepiaTheme
                    3 -> R.style.darkTheme
                    else -> R.style.lightTheme
                }
            )
        )
        return localInflater.inflate(R.layout.layout_note_book, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the state observer is removed here; both observers are also bound to
        // viewLifecycleOwner.
        notesViewModel.state().removeObserver(stateObserver)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The widget's tablet flag comes from BookDataHelper.isTablet, while the layout choices in
        // setupNotebookView use the is_tablet resource.
        if (BookDataHelper.isTablet(view.context)) {
            requireView().findViewById<MojoNotebookView>(R.id.notebookView).tablet = true
        }

        // Order matters: setupNotebookView reads notesViewModel, which initViewModel assigns.
        initViewModel()
        setupNotebookView()

        requireView().apply {
            // Taking focus lets the view receive key events. The listener returns false, so the
            // back key still goes on to normal back handling after the last deleted note's
            // selection is marked.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, event ->
                val sel = selection
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (sel != null) {
                        notesViewModel.markAnnotationsDeleted(
                            sel.noteIds, sel.chapters, sel.tagId, sel.color,
                            sel.excludeNoteIds, ArrayList()
                        )
                    }
                }
                return@setOnKeyListener false
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {

            // An open note dialog is closed first. Otherwise the callback disables itself and
            // re-dispatches back, so the next handler runs instead of this callback again.
            override fun handleOnBackPressed() {
                if (requireView().findViewById<MojoNotebookView>(R.id.notebookView).isNoteDialogShowing()) {
                    requireView().findViewById<MojoNotebookView>(R.id.notebookView).hideNoteDialog()
                } else {
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        })

        // log screen view
        AnalyticsTracker2.trackScreenView("Notebook")
    }

    /**
     * Builds a new fragment whose arguments carry full-screen mode, book id, title and reading
     * mode. The host is stored in a field, not in the bundle.
     */
    fun newInstance(
        activity: ActivityResultHost?, bookID: String, bookTitle: String,
        readingMode: String, enableFullscreen: Boolean
    ): Fragment {
        val fragment = NotebookFragment()
        fragment.host = activity

        val bundle = Bundle()
        bundle.putBoolean("IS_FULL_SCREEN_ENABLED", enableFullscreen)
        bundle.putString("book_id", bookID)
        bundle.putString("book_title", bookTitle)
        bundle.putString("reading_mode", readingMode)
        fragment.arguments = bundle
        return fragment
    }

    fun onFragmentAdded(isAdd: Boolean) {}

    /**
     * Keeps the host's full-screen mode with the fragment's other launch values; the host detaches
     * and re-attaches the fragment right before this call, so the notebook view is laid out again
     * for the new width.
     */
    fun onFullScreenModeChanged(fullScreen: Boolean) {
        // Overwrites the full-screen flag in the existing arguments; if the fragment has no
        // arguments, nothing is stored.
        arguments?.putBoolean("IS_FULL_SCREEN_ENABLED", fullScreen)
    }

    private fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    /**
     * The dialog has a single OK button that only dismisses it.
     */
    private fun showErrorDialog(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Runs on the IO dispatcher and reads noteIds there. The first stored note id is used for an
     * annotation lookup only when all its characters are digits. A failed lookup is swallowed, and
     * the event is then sent with a null annotation. The event value is the stored note count as
     * text, or empty when no ids are stored.
     */
    private fun sendDownloadAndExportEvent(
        notebookEvent: AnalyticsTracker2.NotebookEvent,
        action: AnalyticsTracker2.UiAction,
        item: String = ""
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            var annotation: Annotations? = null
            if (!noteIds.isNullOrEmpty() && TextUtils.isDigitsOnly(noteIds!![0])) {
                try {
                    annotation = AnnotationRepository.getInstance()
                        .getAnnotationById(noteIds!![0].toLong())
                } catch (e: Exception) {
                }
            }
            AnalyticsTracker2.trackNotebookEvent(
                notebookEvent,
                uiAction = action,
                annotations = annotation,
                fileName = item,
                eventValue = noteIds?.size?.toString() ?: ""
            )
        }
    }

    /**
     * Maps a filter type to its update event, and only colors carry a color name. Other types send
     * nothing.
     */
    private fun trackFilterChange(
        filterType: FilterType,
        uiAction: AnalyticsTracker2.UiAction,
        count: String = "",
        color: String = ""
    ) {
        when (filterType) {
            FilterType.COLORS -> {
                AnalyticsTracker2.trackNotebookEvent(
                    AnalyticsTracker2.NotebookEvent.UPDATE_COLOR_FILTER,
                    uiAction = uiAction,
                    annotations = currentAnnotation,
                    eventValue = count,
                    colorName = color
                )
            }
            FilterType.CHAPTERS -> {
                AnalyticsTracker2.trackNotebookEvent(
                    AnalyticsTracker2.NotebookEvent.UPDATE_CHAPTER_FILTER,
                    uiAction = uiAction,
                    annotations = currentAnnotation,
                    eventValue = count
                )
            }
            FilterType.TAGS -> {
                AnalyticsTracker2.trackNotebookEvent(
                    AnalyticsTracker2.NotebookEvent.UPDATE_TAG_FILTER,
                    uiAction = uiAction,
                    annotations = currentAnnotation,
                    eventValue = count
                )
            }
            else -> {

            }
        }
    }
}
