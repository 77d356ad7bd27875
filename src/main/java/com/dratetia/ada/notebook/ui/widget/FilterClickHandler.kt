/*
 * Handles a click on a toolbar filter by either reporting it or closing the dropdown. With the
 * dropdown hidden, it reports the filter type and signals exporting as true, but it does not show
 * the dropdown itself. With the dropdown shown, it signals false, hides the dropdown, updates the
 * toolbar filter states by the mode's name, and re-enables the export and create icons.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode

internal class FilterClickHandler(
    private val toolbar: MojoNotebookToolbar,
    private val notebookView: MojoNotebookView
) : (FilterType, MojoFilterClickActionMode) -> Unit {
    override fun invoke(filterType: FilterType, mode: MojoFilterClickActionMode) {
        // The mode is stored before branching, so the view holds it whether the dropdown opens or
        // closes.
        notebookView.filterClickMode = mode

        if (notebookView.filterView.visibility != View.VISIBLE) {
            // Dropdown not visible, report the selected filter type
            notebookView.filterTypeSelectCallback?.invoke(filterType)
            notebookView.exportingCallback?.invoke(true)

        } else {
            // Dropdown is visible, hide it
            notebookView.exportingCallback?.invoke(false)
            notebookView.filterView.visibility = View.GONE
            toolbar.updateFilterStates(mode.name)
            notebookView.dividerView.visibility = View.VISIBLE
            notebookView.exportIcon.isEnabled = true
            notebookView.createIcon.isEnabled = true
            notebookView.exportIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
            notebookView.createIcon.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
        }
    }
}
