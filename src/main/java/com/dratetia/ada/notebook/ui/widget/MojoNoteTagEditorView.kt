/*
 * Collects tag names typed by the user and shows them in a RecyclerView through NoteAdapter. The
 * add button and the keyboard's Done action both pass the text to addTagFromInput. That method
 * lowercases it, skips names already in the local list, reports new tags through tagAddedListener
 * and resubmits the sorted list. selectionStates and inTagListMode are passed on to the adapter,
 * and allUpdatedTags reads back the adapter's current list rather than the local one.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.ui.tag.NoteAdapter

class MojoNoteTagEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TextView.OnEditorActionListener {

    /**
     * Stable ids are set in the initializer, before init attaches the adapter, because
     * RecyclerView rejects this change once an observer is registered.
     */
    private val tagAdapter: NoteAdapter = NoteAdapter().apply {
        setHasStableIds(true)
    }

    private var newTagEditText: EditText

    var tagAddedListener: ((Tag) -> Unit)? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_mojo_note_tag_editor, this, true)

        newTagEditText = findViewById<EditText>(R.id.edittext_new_tag).apply {
            setOnEditorActionListener(this@MojoNoteTagEditorView)
        }

        findViewById<AppCompatImageView>(R.id.addButton).setOnClickListener {
            addTagFromInput(newTagEditText.text.toString())
        }

        findViewById<RecyclerView>(R.id.tagList).adapter = tagAdapter
    }

    /**
     * Assigning null is ignored, so the last non-null map stays both here and on the adapter.
     */
    var selectionStates: Map<Tag, CheckState>? = null
        set(value) {
            if (value != null) {
                field = value
                tagAdapter.selectionMap = value
            }
        }

    var inTagListMode: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                tagAdapter.allSelected = value
            }
        }

    private val tags: MutableList<Tag> = mutableListOf()

    // Any non-empty input resubmits the whole tags list, sorted by name, to the adapter.
    private fun addTagFromInput(tagName: String) {
        // Only the empty string is rejected; whitespace such as "  " still becomes a tag.
        if (tagName.isNotEmpty()) {
            // Stored names are lowercase, so compare against the lowercase input.
            if (tags.none { it.tagName == tagName.lowercase() }) {
                val tag = Tag(tagName = tagName.lowercase(), isSelected = true)
                tags.add(tag)
                tagAddedListener?.invoke(tag)
                // The field is cleared only when a tag was added: once "Work" is stored as "work",
                // typing "WORK" adds nothing and leaves the text in the field.
                newTagEditText.text.clear()
            }
            tagAdapter.submitList(tags.sortedBy { it.tagName.lowercase() })
        } else {
            newTagEditText.text.clear()
        }
    }

    val allUpdatedTags: List<Tag>
        get() = tagAdapter.currentList

    /**
     * Only IME_ACTION_DONE is handled; the keyboard is hidden before the tag is added, and other
     * actions return false so default handling runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val imm = v!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
            addTagFromInput(v.text.toString())
            return true
        }

        return false
    }
}
