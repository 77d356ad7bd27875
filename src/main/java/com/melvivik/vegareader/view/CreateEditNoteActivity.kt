/*
 * Hosts the note create/edit fragment and turns its callbacks into analytics events and an
 * activity result. onCreate reads the note and integer mode from saved state or the launching
 * intent, maps the mode to a NotebookLaunchMode, and adds the fragment only on a fresh start. It
 * also loads the stored Annotations record on a background coroutine, and later callbacks compare
 * the fragment's note against it to find changed fields. A save returns the note under KEY_RESULT.
 * A delete request opens DeleteNoteActivity, and when that returns RESULT_OK the note is passed
 * back with ACTION_DELETE.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.analytics.AnalyticsTracker2.NoteAction
import com.melvivik.vegareader.analytics.AnalyticsTracker2.NoteProperty
import com.melvivik.vegareader.analytics.AnalyticsTracker2.NotebookEvent
import com.melvivik.vegareader.analytics.AnalyticsTracker2.UiAction
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.utils.ChapterLookup
import com.melvivik.vegareader.utils.RepositoryProvider
import com.dratetia.ada.notebook.datasource.ChapterProvider
import com.dratetia.ada.notebook.datasource.TagSuggestionProvider
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.model.TagSuggestions
import com.dratetia.ada.notebook.ui.fragments.NoteCreateEditFragment
import com.dratetia.ada.notebook.ui.fragments.NoteCreateEditFragment.NoteCreateEditCallback
import com.dratetia.study.model.enums.StudyThemeMode
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Open so the phone and tablet subclasses can set themeMode and call setTheme before this onCreate
 * inflates the layout.
 */
open class CreateEditNoteActivity : AppCompatActivity(), NoteCreateEditCallback, TagSuggestionProvider, ChapterProvider {
    open var themeMode: String? = null
    /**
     * Assigned in onCreate, which throws if neither saved state nor intent carries a note, so the
     * callbacks can read it afterwards.
     */
    private lateinit var note: Note
    private var launchMode: Int = 0
    /**
     * Stays null until the background load in onCreate finishes, and also stays null if that load
     * fails; while null, getChangedFields reports nothing and events carry null annotations.
     */
    private var annotations: Annotations? = null

    /**
     * Sends one create or edit event only for CREATE and EDIT, so the popup modes skip it. A
     * "NoColor" note goes to trackNotebookEvent as a custom note, and any other colour goes to
     * trackNotebookContentSelector. One more event follows for each changed field. Example: EDIT
     * with colour "Yellow" and changedFields [COLOR_NAME, Note] gives EDIT_NOTE, then
     * UPDATE_COLOR_FROM_SELECTIONS, then EDIT_NOTE_FROM_SELECTIONS.
     */
    private fun addNoteEvent(
        note: Note,
        launchMode: NotebookLaunchMode,
        uiAction: UiAction,
        changedFields: MutableList<NoteProperty>,
        selectedTags:List<Tag>?=null
    ) {
        if (launchMode === NotebookLaunchMode.CREATE) {
            if (note.color.equals("NoColor", ignoreCase = true)) {
                AnalyticsTracker2.trackNotebookEvent(
                    NotebookEvent.NOTEBOOK_EVENT,
                    noteAction = NoteAction.CREATE_CUSTOM_NOTE,
                    uiAction = uiAction,
                    annotations =annotations
                )
            } else {
                AnalyticsTracker2.trackNotebookContentSelector(
                    NotebookEvent.CONTENT_SELECTOR,
                    noteAction = NoteAction.CREATE_NOTE,
                    uiAction = uiAction,
                    annotations = annotations
                )
            }
        }

        if (launchMode === NotebookLaunchMode.EDIT) {
            if (note.color.equals("NoColor", ignoreCase = true)) {
                AnalyticsTracker2.trackNotebookEvent(
                    NotebookEvent.NOTEBOOK_EVENT,
                    noteAction = NoteAction.EDIT_CUSTOM_NOTE,
                    uiAction = uiAction,
                    annotations = annotations
                )
            } else {
                AnalyticsTracker2.trackNotebookContentSelector(
                    NotebookEvent.CONTENT_SELECTOR,
                    noteAction = NoteAction.EDIT_NOTE,
                    uiAction = uiAction,
                    annotations = annotations
                )
            }
        }

        // Each field event carries eventValue "1" and the property's own value as updateType;
        // properties other than the three matched below produce nothing.
        changedFields.forEach {
            when (it) {
                NoteProperty.COLOR_NAME -> {
                    AnalyticsTracker2.trackNotebookEvent(
                        NotebookEvent.UPDATE_COLOR_FROM_SELECTIONS,
                        uiAction = uiAction,
                        annotations =annotations,
                        eventValue = "1",
                        updateType = it.value
                    )
                }
                NoteProperty.Note -> {
                    AnalyticsTracker2.trackNotebookEvent(
                        NotebookEvent.EDIT_NOTE_FROM_SELECTIONS,
                        uiAction = uiAction,
                        annotations = annotations,
                        eventValue = "1",
                        updateType = it.value
                    )

                }
                // tagName is the first selected tag's name, or an empty string when no tags are
                // passed.
                NoteProperty.TAG -> {
                    AnalyticsTracker2.trackNotebookEvent(
                        NotebookEvent.UPDATE_TAG_FROM_SELECTIONS,
                        uiAction = uiAction,
                        annotations = annotations,
                        eventValue = "1",
                        updateType = it.value,
                        tagName = if(!selectedTags.isNullOrEmpty())selectedTags[0]?.tagName else ""
                    )

                }
                else -> {

                }
            }
        }
    }

    /**
     * Returns an empty list while annotations is null. The colour is compared ignoring case, with
     * a null stored colorName treated as "". For example, note colour "blue" against stored "Blue"
     * is not a change.
     */
    private fun getChangedFields(note: Note): MutableList<NoteProperty> {
        val changedFields = mutableListOf<NoteProperty>()

        if (annotations == null) {
            return changedFields
        }

        val flag = !(note.color.equals(annotations?.colorName ?: "", ignoreCase = true))
        if (flag) {
            changedFields.add(NoteProperty.COLOR_NAME)
        }

        // An empty note text is not reported as a change
        if (note.note != annotations?.noteText && note.note?.equals(annotations?.noteText,
                ignoreCase = true) == false
            ) {
                // Reached only when the texts differ beyond letter case; a null note.note makes
                // the equals result null, which is not false, so nothing is added.
                changedFields.add(NoteProperty.Note)
            }

        return changedFields
    }

    /**
     * Logs under UiAction.SAVE and returns the fragment's updated note, not the note field, with
     * RESULT_OK.
     */
    override fun onNoteUpdated(note: Note, launchMode: NotebookLaunchMode) {

        val changedFields = getChangedFields(note)
        addNoteEvent(note, launchMode, UiAction.SAVE, changedFields)

        val intent = Intent()
        intent.putExtra(KEY_RESULT, note)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Logs under UiAction.CANCEL and finishes without setResult, so the caller receives the
     * default RESULT_CANCELED.
     */
    override fun onNoteSaved(note: Note, launchMode: NotebookLaunchMode) {
        val changedFields = getChangedFields(note)
        addNoteEvent(note, launchMode, UiAction.CANCEL, changedFields)
        finish()
    }

    /**
     * Observable.just takes a value that is already computed, so the store lookup runs on the
     * calling thread when this method is called, not on subscription.
     */
    override fun getTagSuggestions(prefix: String): Observable<TagSuggestions> {
        val tagRepository = RepositoryProvider.createReadingStateStore(this)
        return Observable.just(TagSuggestions(prefix, tagRepository.getAnnotationTags(prefix).toTagList().toMutableList()))
    }


    /**
     * Maps field by field, with AnnotationTag.shared becoming Tag.isShared.
     */
    private fun List<AnnotationTag>.toTagList(): List<Tag> {
        return map {
            Tag(
                tagId = it.tagId,
                tagName = it.tagName,
                isShared = it.shared,
                count = it.count
            )
        }.toList()
    }


    /**
     * The chapter lookup runs at call time for the same reason as in getTagSuggestions.
     */
    override fun getChapters(): Observable<Chapters> =
        Observable.just(ChapterLookup.getChapters())
    /**
     * Maps DataManager.currentTheme 1, 2 and 3 to LIGHT, SEPIA and DARK names, and any other value
     * to LIGHT. It asks for a single-note delete that is not all-selected, and the reply arrives
     * in onActivityResult under deleteRequestCode.
     */
    override fun onNoteDeleteRequested(note: Note) {
        val notes = listOf(note)
        val deleteTheme =
            when (DataManager.currentTheme) {
                1->StudyThemeMode.LIGHT.name
                2->StudyThemeMode.SEPIA.name
                3->StudyThemeMode.DARK.name
                else->StudyThemeMode.LIGHT.name
            }
        startActivityForResult(
            DeleteNoteActivity.Launcher.createIntent(this, notes.size, false, deleteTheme,note),
            deleteRequestCode
        )
    }


    override fun onDiscardRequested() {
    }

    override fun onEditorKeyboardHidden() {
        getChapters()
    }

    override fun onEditCancelled() {
    }


    /**
     * Property initialisers run at construction, so this value is set before any result callback,
     * even though it is declared below the methods.
     */
    private val deleteRequestCode = 1

    /**
     * On RESULT_OK for the delete request, returns the note loaded in onCreate, not any unsaved
     * fragment edits, with KEY_ACTION set to ACTION_DELETE. Any other result code for that request
     * logs DELETE_NOTE_FROM_POPUP with CANCEL and keeps this screen open.
     */
    override fun onActivityResult( requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == deleteRequestCode) {

                val intent = Intent()
                intent.putExtra(KEY_RESULT, note)
                intent.putExtra(KEY_ACTION, ACTION_DELETE)
                setResult(Activity.RESULT_OK, intent)

                finish()
            }
        } else {
            if (requestCode == deleteRequestCode) {
                AnalyticsTracker2.trackNotebookEvent(
                    NotebookEvent.DELETE_NOTE_FROM_POPUP,
                    uiAction = UiAction.CANCEL,
                    annotations = annotations
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_note)

        // Saved state takes precedence over the intent so the note survives recreation.
        note = savedInstanceState?.getParcelable(KEY_NOTE) ?: intent?.getParcelableExtra(KEY_NOTE)
                ?: throw IllegalStateException("Note cannot be null")
        // With a saved bundle, Bundle.getInt returns 0 (MODE_CREATE) for an absent key; otherwise
        // the intent extra is used, defaulting to MODE_CREATE.
        launchMode = savedInstanceState?.getInt(KEY_MODE) ?: intent?.getIntExtra(KEY_MODE, MODE_CREATE) ?: MODE_CREATE
        // 1 maps to EDIT, 2 to CREATE_FROM_POPUP and 3 to EDIT_FROM_POPUP; 0 and any unknown value
        // map to CREATE.
        val mode: NotebookLaunchMode =
            when (launchMode) {
                MODE_EDIT -> NotebookLaunchMode.EDIT
                MODE_CREATE_FROM_POPUP -> NotebookLaunchMode.CREATE_FROM_POPUP
                MODE_EDIT_FROM_POPUP -> NotebookLaunchMode.EDIT_FROM_POPUP
                else -> NotebookLaunchMode.CREATE
            }

        // After recreation the fragment manager restores the existing fragment, and adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.activity_create_container, NoteCreateEditFragment.newInstance(note, mode))
            }.commit()
        }

        // Loads the stored annotation of this note, used by the analytics events
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A null note id throws at !!, and a null repository instance yields null; either
                // way annotations stays null.
                annotations = AnnotationRepository.getInstance()?.getAnnotationById(note.id?.toLong()!!)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * ACTION_DELETE and MODE_EDIT_FROM_POPUP share the value 3 but travel in different extras,
     * KEY_ACTION and KEY_MODE.
     */
    companion object Launcher {
        const val KEY_NOTE = "CreateNoteActivity.KEY_NOTE"
        const val KEY_MODE = "CreateNoteActivity.KEY_MODE"
        const val KEY_THEME_MODE = "CreateNoteActivity.KEY_THEME_MODE"
        const val KEY_RESULT = "CreateNoteActivity.KEY_RESULT"
        const val KEY_ACTION = "CreateNoteActivity.KEY_ACTION"
        const val ACTION_DELETE = 3
        const val MODE_CREATE = 0
        const val MODE_EDIT = 1
        const val MODE_CREATE_FROM_POPUP = 2
        const val MODE_EDIT_FROM_POPUP = 3

        /**
         * Picks the tablet or phone subclass from R.bool.is_tablet. The theme name put here is
         * read by that subclass before the base onCreate runs. The illustration flag goes under a
         * literal key rather than a Launcher constant.
         */
        fun createIntent(context: Context, note: Note, mode: Int, themeMode: String): Intent {
            val activityClass = if (context.resources.getBoolean(R.bool.is_tablet)) {
                CreateEditNoteTabActivity::class.java
            } else {
                CreateEditNoteMobActivity::class.java
            }

            return Intent(context, activityClass).apply {
                putExtra(KEY_NOTE, note)
                putExtra(KEY_MODE, mode)
                putExtra(KEY_THEME_MODE, themeMode)
                putExtra("enable_non_mojo", DataManager.isIllustrationEnabled)
            }
        }
    }
}
