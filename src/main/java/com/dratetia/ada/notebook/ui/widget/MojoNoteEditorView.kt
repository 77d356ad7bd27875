/*
 * Edits one Note in a vertical column built in code, keeping the bound note as the base for all
 * edits. bindNote fills the inputs and resets any picked chapter. buildNoteFromInput merges the
 * inputs back into a copy of that note, and save, close and instance-state saving all use that
 * copy. User actions go out through settable listeners. The chapter list is the one action the
 * view runs itself, and only when it has a ChapterProvider.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dratetia.ada.common.tag.TagScanner
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ViewUtils2
import com.dratetia.ada.notebook.datasource.ChapterProvider
import com.dratetia.ada.notebook.datasource.TagSuggestionProvider
import com.dratetia.ada.notebook.model.Action
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.ui.KeyValueStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Editor of one note: its title (when the note's title is editable), its chapter, the highlighted
 * content it belongs to, its text with inline #tags, and its tags. The host is told about each
 * request through the listeners: the chapter row asks for a chapter, the tag row for the tag
 * editor, and the buttons save, close or delete the note.
 */
class MojoNoteEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), NoteView {

    /**
     * The note last bound. buildNoteFromInput copies it, so fields the editor does not show pass
     * through unchanged, and delete sends it as bound.
     */
    private var note: Note = Note.EMPTY
    /**
     * The chapter picked since the last bindNote; null keeps the note's own chapter.
     */
    private var chapterItem: ChapterItem? = null
    /**
     * Passed along with save and close, and kept across instance-state saving.
     */
    private var launchMode: NotebookLaunchMode = NotebookLaunchMode.CREATE
    private var fromNotebookTour = false

    var tagProvider: TagSuggestionProvider? = null
    /**
     * Has no field of its own: reads and writes go straight to the highlight view.
     */
    var mediaCallback: KeyValueStore?
        get() = highlightView.mediaCallback
        set(value) {
            highlightView.mediaCallback = value
        }
    private var chapterProvider: ChapterProvider? = null
    /**
     * The pending chapter request. It is disposed before a new one starts and on detach, so only
     * the latest result can open the dialog.
     */
    private var chapterDisposable: Disposable? = null

    private var actionListener: ((Action) -> Unit)? = null
    private var titleChangedListener: ((String) -> Unit)? = null
    private var editorShownListener: (() -> Unit)? = null
    private var editorHiddenListener: (() -> Unit)? = null
    private var tourNextListener: (() -> Unit)? = null
    private var tourDoneListener: (() -> Unit)? = null
    private var closeListener: ((Note, NotebookLaunchMode) -> Unit)? = null
    private var saveListener: ((Note, NotebookLaunchMode) -> Unit)? = null
    private var deleteListener: ((Note) -> Unit)? = null

    private val titleInput = EditText(context).apply {
        setHint(R.string.create_note_title_hint)
        isSingleLine = true
    }
    private val chapterView = TextView(context)
    private val highlightView = MojoNoteHighlightView(context)
    private val noteInput = NoteEditText(context)
    private val tagsView = TextView(context)
    private val addTagButton = Button(context).apply { setText(R.string.note_tags) }
    private val saveButton = Button(context).apply { setText(R.string.action_save) }
    private val closeButton = Button(context).apply { setText(R.string.close) }
    private val deleteButton = Button(context).apply { setText(R.string.action_delete) }
    private val tourNextButton = Button(context).apply { setText(R.string.coach_mark_action_next) }
    private val tourDoneButton = Button(context).apply { setText(R.string.done) }

    init {
        orientation = VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(titleInput)
        addView(chapterView)
        addView(highlightView)
        addView(noteInput)
        addView(tagsView)
        addView(LinearLayout(context).apply {
            addView(addTagButton)
            addView(saveButton)
            addView(closeButton)
            addView(deleteButton)
            addView(tourNextButton)
            addView(tourDoneButton)
        })

        // afterTextChanged also fires when bindNote calls setText, so the listener hears the bound
        // title as well as typing. A null text is reported as an empty string.
        titleInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                titleChangedListener?.invoke(s?.toString() ?: "")
            }
        })
        // The shown listener is called before the chapter request, whether or not a provider is
        // set.
        chapterView.setOnClickListener {
            editorShownListener?.invoke()
            chooseChapter()
        }
        tagsView.setOnClickListener { actionListener?.invoke(Action.Tag) }
        addTagButton.setOnClickListener { editorHiddenListener?.invoke() }
        // Save and close send the note rebuilt from the inputs; delete sends the bound note
        // without typed changes.
        saveButton.setOnClickListener { saveListener?.invoke(buildNoteFromInput(), launchMode) }
        closeButton.setOnClickListener { closeListener?.invoke(buildNoteFromInput(), launchMode) }
        deleteButton.setOnClickListener { deleteListener?.invoke(note) }
        tourNextButton.setOnClickListener { tourNextListener?.invoke() }
        tourDoneButton.setOnClickListener { tourDoneListener?.invoke() }
        // Runs once at creation, so the tour buttons start hidden and the chapter row has text
        // before the first bindNote.
        showTourButtons()
        showChapter()
    }

    /**
     * Shows the note in the editor, replacing whatever was typed.
     */
    fun bindNote(note: Note) {
        this.note = note
        // A chapter picked for the previous note must not carry over, so the row falls back to the
        // new note's chapter.
        chapterItem = null
        // A hidden title is still filled, but buildNoteFromInput ignores it and keeps note.title.
        titleInput.visibility = if (note.titleEditable) View.VISIBLE else View.GONE
        titleInput.setText(note.title ?: "")
        noteInput.setText(note.note ?: "")
        val content = note.highlightContent
        // Null or empty highlight content hides the highlight block. Otherwise its colors are
        // resolved from the note's theme attributes.
        if (content.isNullOrEmpty()) {
            highlightView.visibility = View.GONE
        } else {
            highlightView.visibility = View.VISIBLE
            highlightView.setContent(
                content,
                ViewUtils2.getColorFromAttr(context, note.noteColor),
                ViewUtils2.getColorFromAttr(context, note.noteStripColor)
            )
        }
        // Delete is offered only for an editable note whose id is not empty.
        deleteButton.visibility = if (note.editable && note.id.isNotEmpty()) View.VISIBLE else View.GONE
        showTags(note.tags)
        showChapter()
    }

    /**
     * The note as typed: the bound note with the editor's title, text and chapter, and its tags
     * together with the #tags written in the text.
     */
    fun buildNoteFromInput(): Note {
        val text = noteInput.text?.toString() ?: ""
        // Starts from a mutable copy of the bound tags, so the bound note's list is not changed.
        val tags = (note.tags ?: emptyList()).toMutableList()
        // Each inline label is added once, matched by name against the tags already present. For
        // example, bound tags [x] and scanned labels x, y, y give x and one inline y.
        TagScanner.scan(text, false).forEach { inline ->
            if (tags.none { it.tagName == inline.label }) {
                tags.add(Tag(tagName = inline.label, isInline = true))
            }
        }
        // chapterItem is read once into a local for the null checks below.
        val chapter = chapterItem
        return note.copy(
            title = if (note.titleEditable) titleInput.text?.toString() else note.title,
            note = text,
            tags = tags,
            chapterId = if (chapter == null) note.chapterId else chapter.id,
            // The "No chapter" item carries no id; a note without a chapter has an empty title.
            chapterTitle = if (chapter == null) note.chapterTitle else if (chapter.id == null) "" else chapter.title
        )
    }

    /**
     * Also called by the chapter dialog and by onRestoreInstanceState. Passing null returns the
     * row to the note's chapter.
     */
    fun setChapterItem(item: ChapterItem?) {
        chapterItem = item
        showChapter()
    }

    /**
     * Only stored; nothing shown changes with it.
     */
    fun setLaunchMode(mode: NotebookLaunchMode) {
        launchMode = mode
    }

    /**
     * Shows or hides the Next and Done buttons together.
     */
    fun setFromNotebookTour(fromTour: Boolean) {
        fromNotebookTour = fromTour
        showTourButtons()
    }

    /**
     * Without a provider, tapping the chapter row only calls the editor shown listener.
     */
    fun setChapterProvider(provider: ChapterProvider?) {
        chapterProvider = provider
    }

    fun setActionListener(listener: ((Action) -> Unit)?) {
        actionListener = listener
    }

    fun setTitleChangedListener(listener: ((String) -> Unit)?) {
        titleChangedListener = listener
    }

    fun setEditorShownListener(listener: (() -> Unit)?) {
        editorShownListener = listener
    }

    fun setEditorHiddenListener(listener: (() -> Unit)?) {
        editorHiddenListener = listener
    }

    fun setTourNextListener(listener: (() -> Unit)?) {
        tourNextListener = listener
    }

    fun setTourDoneListener(listener: (() -> Unit)?) {
        tourDoneListener = listener
    }

    fun setOnCloseListener(listener: ((Note, NotebookLaunchMode) -> Unit)?) {
        closeListener = listener
    }

    fun setOnSaveListener(listener: ((Note, NotebookLaunchMode) -> Unit)?) {
        saveListener = listener
    }

    fun setOnDeleteListener(listener: ((Note) -> Unit)?) {
        deleteListener = listener
    }

    private fun showTourButtons() {
        val tour = if (fromNotebookTour) View.VISIBLE else View.GONE
        tourNextButton.visibility = tour
        tourDoneButton.visibility = tour
    }

    private fun showChapter() {
        // A picked chapter's title comes first. Otherwise the note's chapter title is shown, or
        // the select-chapter prompt when that title is empty.
        chapterView.text = chapterItem?.title ?: note.chapterTitle.ifEmpty {
            context.getString(R.string.create_note_title_select_chapter)
        }
    }

    private fun showTags(tags: List<Tag>?) {
        // Each tag is shown as #name, joined by spaces. With no tags the row shows the tags label.
        tagsView.text = if (tags.isNullOrEmpty()) context.getString(R.string.note_tags)
        else tags.joinToString(" ") { "#" + it.tagName }
    }

    /**
     * With a chapter provider, the chapters are offered in a list and the one picked becomes the
     * note's chapter. Without one, the host handles the request through the editor shown listener.
     */
    private fun chooseChapter() {
        val provider = chapterProvider ?: return
        // Disposing first drops an earlier request still in flight, so repeated taps open only one
        // dialog.
        chapterDisposable?.dispose()
        chapterDisposable = provider.getChapters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ chapters ->
                val items = chapters.items ?: emptyList()
                // The dialog items follow the order of the chapters list, so the picked index maps
                // straight to its ChapterItem.
                AlertDialog.Builder(context)
                    .setItems(items.map { it.title }.toTypedArray()) { _, which -> setChapterItem(items[which]) }
                    .show()
            }, { })
    }

    override fun onDetachedFromWindow() {
        // Stops a pending chapter request so that no dialog is built for a detached view.
        chapterDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When the parent saves no state, the editor saves none either.
        val parent = super.onSaveInstanceState() ?: return null
        // The note is saved as typed, with inline tags merged in, so restoring it rebinds the
        // user's edits.
        return NoteView.SavedState(parent, buildNoteFromInput(), chapterItem, launchModeSave = launchMode)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is NoteView.SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        launchMode = state.launchModeSave
        // bindNote clears chapterItem, so the saved chapter has to be set after it.
        state.note?.let { bindNote(it) }
        setChapterItem(state.chapterItem)
    }
}
