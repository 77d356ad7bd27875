/*
 * Hosts an editor for creating or editing one note and forwards the editor's actions to the host
 * activity. newInstance stores the note and launch mode in arguments, and onViewCreated reads
 * them, configures the editor, works out a chapter item and wires editor listeners to
 * NoteCreateEditCallback. onDestroyView captures the editor's current input into noteData, which
 * onViewCreated prefers over the argument when the view is rebuilt. The activity must implement
 * NoteCreateEditCallback, TagSuggestionProvider and ChapterProvider, because each is reached
 * through a cast that throws ClassCastException otherwise.
 */
package com.dratetia.ada.notebook.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.datasource.ChapterProvider
import com.dratetia.ada.notebook.datasource.TagSuggestionProvider
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.ui.KeyValueStore
import com.dratetia.ada.notebook.ui.widget.MojoNoteEditorView

class NoteCreateEditFragment : Fragment() {
    /**
     * Note to bind: taken from arguments on first creation, then from the editor input captured in
     * onDestroyView.
     */
    private var noteData: Note? = null
    /**
     * Only computed while null, so a chapter chosen once is kept when the view is recreated within
     * this fragment instance.
     */
    private var chapterItem: ChapterItem? = null
    private var launchMode = NotebookLaunchMode.CREATE
    private lateinit var mojoNoteEditorView: MojoNoteEditorView

    /**
     * Implemented by the host activity; every editor listener below casts activity to this
     * interface.
     */
    interface NoteCreateEditCallback {
        fun onEditCancelled()
        fun onDiscardRequested()
        fun onEditorKeyboardHidden()
        fun onNoteSaved(note: Note, launchMode: NotebookLaunchMode)
        fun onNoteUpdated(note: Note, launchMode: NotebookLaunchMode)
        fun onNoteDeleteRequested(note: Note)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_note_create_edit, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reads the editor by id rather than the lateinit field; if no view or editor is found,
        // noteData keeps its earlier value.
        view?.findViewById<MojoNoteEditorView>(R.id.createNoteView)?.let { noteData = it.buildNoteFromInput() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Extract params from arguments
        arguments?.let {
            // A note captured in onDestroyView is kept over the launch argument, so a recreated
            // view keeps the user's input.
            noteData = noteData ?: it.getParcelable(KEY_NOTE_DATA)
            // getSerializable returns null when the key is absent, such as a fragment built
            // without newInstance, so the mode falls back to CREATE.
            launchMode = if (it.getSerializable(KEY_NOTE_LAUNCH_MODE) != null) {
                it.getSerializable(KEY_NOTE_LAUNCH_MODE) as NotebookLaunchMode
            } else {
                NotebookLaunchMode.CREATE
            }
        }

        // Initialize all view props
        mojoNoteEditorView = view.findViewById(R.id.createNoteView)
        mojoNoteEditorView.run {
            setLaunchMode(launchMode)
            setFromNotebookTour(false)
            tagProvider = activity as TagSuggestionProvider
        }

        // With no note, the editor keeps its own defaults and only receives the launch mode and
        // providers.
        if (noteData != null) {
            mojoNoteEditorView.bindNote(noteData!!)
        }
        mojoNoteEditorView.setChapterProvider(activity as ChapterProvider)

        // Example: chapterTitle "Blank" or "" gives the "No chapter" placeholder; chapterId 7 with
        // title "Intro" gives ChapterItem(7, "Intro"); a null noteData leaves chapterItem null.
        if (chapterItem == null) {
            chapterItem = if (noteData?.chapterTitle == "Blank" ||
                noteData?.chapterTitle?.isEmpty() == true
            ) {
                ChapterItem(null, "No chapter", null, true)
            } else {
                noteData?.let { note -> ChapterItem(note.chapterId, note.chapterTitle) }
            }
        }

        mojoNoteEditorView.setChapterItem(chapterItem)

        // The media store returns an empty map from load and discards every save.
        mojoNoteEditorView.mediaCallback = object : KeyValueStore {
            override fun load(url: String): Map<String, String> {
                return emptyMap()
            }

            override fun save(type: String?, value: String?) {
            }
        }

        mojoNoteEditorView.run {
            // Hides the soft keyboard using the editor's window token, then tells the activity the
            // keyboard was hidden.
            setEditorShownListener {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                (activity as NoteCreateEditCallback).onEditorKeyboardHidden()
            }
            setEditorHiddenListener {}
            // Mapping of editor events to activity callbacks: tour next goes to
            // onDiscardRequested, tour done to onEditCancelled, close to onNoteSaved, save to
            // onNoteUpdated.
            setTourNextListener { (activity as NoteCreateEditCallback).onDiscardRequested() }
            setTourDoneListener { (activity as NoteCreateEditCallback).onEditCancelled() }
            setOnCloseListener { n, l -> (activity as NoteCreateEditCallback).onNoteSaved(n, l) }
            setOnSaveListener { n, l -> (activity as NoteCreateEditCallback).onNoteUpdated(n, l) }
            setOnDeleteListener { n -> (activity as NoteCreateEditCallback).onNoteDeleteRequested(n)  }
        }
    }

    companion object {
        /**
         * Create a new instance of the [NoteCreateEditFragment]
         * @param noteData the [Note] data for creating or editing the [Note]
         * @param launchMode the [NotebookLaunchMode]
         * @return an instance of the NoteCreateEditFragment
         */
        fun newInstance(
            noteData: Note,
            launchMode: NotebookLaunchMode
        ): NoteCreateEditFragment {
            // Arguments are the only way the note and mode reach onViewCreated, so build instances
            // through this method.
            val fragment = NoteCreateEditFragment()
            val args = Bundle()
            args.putParcelable(KEY_NOTE_DATA, noteData)
            args.putSerializable(KEY_NOTE_LAUNCH_MODE, launchMode)
            fragment.arguments = args
            return fragment
        }

        private const val KEY_NOTE_DATA = "NoteCreateEditFragment.noteData"
        private const val KEY_NOTE_LAUNCH_MODE = "NoteCreateEditFragment.noteLaunchMode"
    }
}
