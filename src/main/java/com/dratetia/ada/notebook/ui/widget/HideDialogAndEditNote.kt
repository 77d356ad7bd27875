/*
 * Hides the note dialog and, if the view holds a popup note, asks the launch callback to open it
 * in edit mode; with no note, it only hides the dialog.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.ui.NoteItemDialogView

internal class HideDialogAndEditNote(
    private val dialog: NoteItemDialogView,
    private val notebookView: MojoNotebookView
) : () -> Unit {
    override fun invoke() {
        dialog.visibility = View.GONE
        notebookView.popupNote?.let { note ->
            notebookView.noteLaunchCallback?.invoke(note, NotebookLaunchMode.EDIT)
        }
    }
}
