/*
 * Builds its child views in code, stacks them vertically, and fills them from a Note in bindNote.
 * Clicks go through listener fields that start null and are set with the setters, so a click
 * before a setter is called does nothing. The bound note is written to instance state and bound
 * again on restore, so the view shows the same note after recreation.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ViewUtils2
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.ui.KeyValueStore

/**
 * Read-only view of one note: its title, chapter, highlighted content, text and tags. Tapping the
 * text asks the host to edit the note, tapping the tags asks for the tag editor, and tapping the
 * highlight reports the note to the highlight listener.
 */
class NoteViewerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), NoteView {

    /**
     * The note is set only by bindNote and stays null until the first bind.
     */
    private var note: Note? = null
    private var highlightClickListener: ((Note) -> Unit)? = null
    private var editRequestListener: (() -> Unit)? = null
    private var tagRequestListener: (() -> Unit)? = null

    private val titleView = TextView(context).apply {
        setTypeface(typeface, Typeface.BOLD)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
    }
    private val chapterView = TextView(context)
    private val highlightView = MojoNoteHighlightView(context)
    private val noteView = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f) }
    private val tagsView = TextView(context)

    init {
        orientation = VERTICAL
        // 16 dp of padding, for example 48 px at density 3.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(titleView)
        addView(chapterView)
        addView(highlightView)
        addView(noteView)
        addView(tagsView)
        noteView.setOnClickListener { editRequestListener?.invoke() }
        // Tapping the title requests an edit, the same as tapping the note text.
        titleView.setOnClickListener { editRequestListener?.invoke() }
        tagsView.setOnClickListener { tagRequestListener?.invoke() }
        // The note is read at click time, so a highlight tap before any bindNote is ignored.
        highlightView.setClickAction { note?.let { highlightClickListener?.invoke(it) } }
    }

    fun bindNote(note: Note) {
        this.note = note
        titleView.text = note.title ?: ""
        // The title is hidden when it is null or empty.
        titleView.visibility = if (note.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        chapterView.text = note.chapterTitle
        // chapterTitle is non-null here; an empty chapter title hides the row.
        chapterView.visibility = if (note.chapterTitle.isEmpty()) View.GONE else View.VISIBLE
        val content = note.highlightContent
        if (content.isNullOrEmpty()) {
            highlightView.visibility = View.GONE
        } else {
            highlightView.visibility = View.VISIBLE
            // noteColor and noteStripColor are resolved as theme attributes into the colors the
            // highlight is drawn with.
            highlightView.setContent(
                content,
                ViewUtils2.getColorFromAttr(context, note.noteColor),
                ViewUtils2.getColorFromAttr(context, note.noteStripColor)
            )
        }
        // A null note text shows as empty, but the view stays visible so it can still be tapped to
        // edit.
        noteView.text = note.note ?: ""
        val tags = note.tags
        // With no tags, a prompt string is shown; otherwise tag names such as work and home become
        // "#work #home".
        tagsView.text = if (tags.isNullOrEmpty()) context.getString(R.string.note_tags)
        else tags.joinToString(" ") { "#" + it.tagName }
    }

    fun setHighlightClickListener(listener: ((Note) -> Unit)?) {
        highlightClickListener = listener
    }

    fun setEditRequestListener(listener: (() -> Unit)?) {
        editRequestListener = listener
    }

    fun setTagRequestListener(listener: (() -> Unit)?) {
        tagRequestListener = listener
    }

    fun setMediaCallback(callback: KeyValueStore?) {
        // The callback is handed to the highlight view, which uses it for its media.
        highlightView.mediaCallback = callback
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When the parent returns no state, the note is not saved either.
        val parent = super.onSaveInstanceState() ?: return null
        return NoteView.SavedState(parent, note)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State of any other class goes to the parent unchanged.
        if (state !is NoteView.SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // A restored null note leaves the view as it is.
        state.note?.let { bindNote(it) }
    }
}
