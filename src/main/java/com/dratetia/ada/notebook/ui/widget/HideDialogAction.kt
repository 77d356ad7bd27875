/*
 * Hides the note dialog when invoked as a no-argument function.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.ui.NoteItemDialogView

internal class HideDialogAction(private val dialog: NoteItemDialogView) : () -> Unit {
    override fun invoke() {
        dialog.visibility = View.GONE
    }
}
