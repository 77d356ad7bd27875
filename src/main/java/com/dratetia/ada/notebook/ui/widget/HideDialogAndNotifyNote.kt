/*
 * Hides the note dialog, then passes the view's popup note, if set, to the note callback;
 * otherwise only the dialog closes.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.ui.NoteItemDialogView

internal class HideDialogAndNotifyNote(
    private val dialog: NoteItemDialogView,
    private val notebookView: MojoNotebookView
) : () -> Unit {
    override fun invoke() {
        dialog.visibility = View.GONE
        notebookView.popupNote?.let { note ->
            notebookView.noteCallback?.invoke(note)
        }
    }
}
