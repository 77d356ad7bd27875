/*
 * Full-frame popup, inflated from view_note_popup, that shows a single note with view-in-content,
 * edit and delete actions. Assigning note binds it into the inner item view and shows or hides the
 * actions based on the note's fields, then scrolls to the bottom. The action callbacks are stored
 * through setters and invoked by click listeners set up in init; a callback that was never set
 * makes its click do nothing. Tapping the scroll area or the parent layout calls the dismiss
 * callback.
 */
package com.dratetia.ada.notebook.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ActionButtonAccessibilityDelegate
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.ui.widget.MojoNoteItemView

class NoteItemDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private var noteItemView: MojoNoteItemView? = null
    private var deleteAction: (() -> Unit)? = null
    private var viewInContentAction: (() -> Unit)? = null
    private var editAction: (() -> Unit)? = null
    private var dismissAction: (() -> Unit)? = null

    lateinit private var dividerView: View
    lateinit private var viewInContentView: AppCompatTextView
    lateinit private var editNoteView: AppCompatTextView
    lateinit private var deleteNoteView: AppCompatTextView
    lateinit private var scrollView: NestedScrollView

    var note: Note? = null
        set(value) {
            field = value
            // Rebinds the inner item view each time a note is assigned.
            noteItemView?.bind(this.note!!, false, null)
            // A null note also lands here, hiding both the view-in-content action and its divider.
            if(value?.highlightContent == null) {
                viewInContentView.visibility = View.GONE
                dividerView.visibility = View.GONE
            } else {
                viewInContentView.visibility = View.VISIBLE
                dividerView.visibility = View.VISIBLE
            }

            // A null note counts as editable, so edit and delete stay visible.
            val editable = value?.editable ?: true
            // Null or empty note text counts as a new note; for example, "" gives the new-note
            // label, while any text gives the edit label.
            val isNewNote = value?.note.isNullOrEmpty()
            editNoteView.text =  if(isNewNote) resources.getString(R.string.mojo_notebook_new_note) else resources.getString(R.string.mojo_notebook_edit_mode)
            editNoteView.visibility = if(editable) View.VISIBLE else View.GONE
            deleteNoteView.visibility = if(!editable) View.GONE else View.VISIBLE

            // wait for 0.1 seconds to scroll down
           scrollView.postDelayed( {
               // Runs on the scroll view's message queue 100 ms after the setter returns, not
               // inline.
               scrollView.fullScroll(View.FOCUS_DOWN)
           }, 100)
        }

    init {
        // attachToRoot is true, so the inflated views become children of this FrameLayout; the
        // lateinit fields below must all be assigned here before note is first set.
        LayoutInflater.from(context).inflate(R.layout.view_note_popup, this, true)
        noteItemView = findViewById(R.id.noteItemView)
        scrollView = findViewById(R.id.scrollView)
        dividerView = findViewById(R.id.divider_viewInContent)
        viewInContentView = findViewById(R.id.viewInContent)
        // Each action text view gets the same kind of accessibility delegate, wrapping that view.
        ViewCompat.setAccessibilityDelegate(viewInContentView,
            ActionButtonAccessibilityDelegate(viewInContentView))
        viewInContentView.setOnClickListener { viewInContentAction?.invoke() }

        editNoteView = findViewById(R.id.editNote)
        ViewCompat.setAccessibilityDelegate(editNoteView,
            ActionButtonAccessibilityDelegate(editNoteView))
        editNoteView.setOnClickListener { editAction?.invoke() }

        deleteNoteView = findViewById(R.id.deleteNote)
        ViewCompat.setAccessibilityDelegate(deleteNoteView,
            ActionButtonAccessibilityDelegate(deleteNoteView))
        deleteNoteView.setOnClickListener { deleteAction?.invoke() }

        // Both the scroll area and the parent layout dismiss on tap; the action views handle their
        // own clicks through their own listeners.
        findViewById<NestedScrollView>(R.id.scrollView).setOnClickListener { dismissAction?.invoke() }
        findViewById<LinearLayout>(R.id.parent_layout).setOnClickListener { dismissAction?.invoke() }
    }

    fun setDismissAction(action: () -> Unit) { dismissAction = action }
    fun setDeleteAction(action: () -> Unit) { deleteAction = action }
    fun setEditAction(action: () -> Unit) { editAction = action }
    fun setViewInContentAction(action: () -> Unit) { viewInContentAction = action }
}
