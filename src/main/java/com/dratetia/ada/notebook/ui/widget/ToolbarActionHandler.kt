/*
 * Dispatches toolbar actions to the notebook view. Add calls the create-note callback, and Edit
 * does nothing more. Both close an open filter dropdown and copy the toolbar's filter click mode
 * back to the view before refreshing the filter states. Export runs the selection action and then
 * resets the view, and other actions are ignored.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.model.Action

internal class ToolbarActionHandler(
    private val toolbar: MojoNotebookToolbar,
    private val notebookView: MojoNotebookView
) : (Action) -> Unit {
    override fun invoke(action: Action) {
        when (action) {
            Action.Add -> {
                notebookView.createNoteCallback?.invoke()
                if (notebookView.filterView.visibility == View.VISIBLE) {
                    notebookView.filterView.visibility = View.GONE // hide filter dropdown
                    // reset filter click mode
                    notebookView.filterClickMode = notebookView.toolbar.filterClickMode
                    toolbar.updateFilterStates(notebookView.filterClickMode.name)
                }
            }
            Action.Edit -> {
                // With the dropdown hidden, Edit has no effect here.
                if (notebookView.filterView.visibility == View.VISIBLE) {
                    notebookView.filterView.visibility = View.GONE
                    notebookView.filterClickMode = notebookView.toolbar.filterClickMode
                    toolbar.updateFilterStates(notebookView.filterClickMode.name)
                }
            }
            Action.Export -> {
                notebookView.handleSelectionAction(chapters = notebookView.selectionCallback)
                notebookView.resetViewState()
            }
            else -> {}
        }
    }
}
