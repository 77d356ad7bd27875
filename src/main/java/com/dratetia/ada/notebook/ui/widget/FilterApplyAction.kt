/*
 * Applies a filter choice when invoked as a no-argument function. It hides the dropdown, passes
 * the toolbar's checked filters and the current type to the view's filter callback, and then
 * returns the toolbar to its idle look. The type is a function that is read at call time, not
 * fixed at construction.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode

internal class FilterApplyAction(
    private val dropdown: MojoNoteFilterDropdownListView,
    private val notebookView: MojoNotebookView,
    private val filterType: () -> FilterType,
    private val mode: MojoFilterClickActionMode
) : () -> Unit {
    override fun invoke() {
        dropdown.visibility = View.GONE
        // Apply Filter: pass the currently selected filters to the callback
        notebookView.filterCallback?.invoke(
            notebookView.toolbar.allFilters.filter { it.isSelected },
            filterType(),
            false
        )
        // The toolbar receives the mode by its enum name.
        notebookView.toolbar.updateFilterStates(mode.name)
        notebookView.dividerView.visibility = View.VISIBLE
        // Reset toolbar icons
        notebookView.exportIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
        notebookView.createIcon.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
        notebookView.exportIcon.isEnabled = true
        notebookView.createIcon.isEnabled = true
        notebookView.exportingCallback?.invoke(false)
    }
}
