/*
 * Hides the note dialog and launches the view's popup note, choosing the launch mode from the
 * note's text.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.ui.NoteItemDialogView

internal class PopupNoteLaunchAction(
    private val dialog: NoteItemDialogView,
    private val notebookView: MojoNotebookView
) : () -> Unit {
    override fun invoke() {
        dialog.visibility = View.GONE
        notebookView.popupNote?.let { note ->
            if (note.note.isNullOrEmpty()) {
                notebookView.noteLaunchCallback?.invoke(
                    note,
                    NotebookLaunchMode.CREATE_FROM_POPUP
                )
            } else {
                notebookView.noteLaunchCallback?.invoke(
                    note,
                    NotebookLaunchMode.EDIT_FROM_POPUP
                )
            }
        }
    }
}
