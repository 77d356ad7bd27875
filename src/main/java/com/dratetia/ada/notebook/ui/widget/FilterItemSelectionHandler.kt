package com.dratetia.ada.notebook.ui.widget

import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode

/**
 * Handles checking and unchecking a filter item in the dropdown.
 * The filter type is read each time the handler runs.
 */
internal class FilterItemSelectionHandler(
    private val dropdown: MojoNoteFilterDropdownListView,
    private val items: MutableList<FilterItem>,
    private val notebookView: MojoNotebookView,
    private val filterType: () -> FilterType,
    mode: MojoFilterClickActionMode
) : (FilterItem, Boolean) -> Unit {
    /**
     * Both lookups use equality on the whole item, so the filter must still hold its old
     * isSelected value; a changed or absent item gives -1 and the index writes throw.
     */
    override fun invoke(filter: FilterItem, isSelected: Boolean) {
        val indexInAll = notebookView.toolbar.allFilters.indexOf(filter)
        val indexInItems = items.indexOf(filter)

        // Persist the checkbox state back into allFilters
        notebookView.toolbar.allFilters[indexInAll] =
            notebookView.toolbar.allFilters[indexInAll].copy(isSelected = isSelected)

        // Enable Apply when something of this type is checked or already applied
        dropdown.post {
            // Posted so the check runs after this call's updates; filterType() is read at that
            // time, not when the click came in.
            val selectedForType = notebookView.toolbar.allFilters
                .filter { it.isSelected && it.type == filterType() }
            val applyEnabled = selectedForType.isNotEmpty() ||
                notebookView.toolbar.selectedFilters.any { it.type == filterType() }
            dropdown.enableApplyButton = applyEnabled
        }

        // Enable Reset Filter when this type has checked items and applied filters
        val hasChecked = notebookView.toolbar.allFilters
            .any { it.type == filterType() && it.isSelected }
        // Reset needs both a checked item and an applied filter of the current type; checked items
        // alone do not enable it.
        dropdown.enableResetFilterButton =
            hasChecked && notebookView.toolbar.selectedFilters.any { it.type == filterType() }

        // Sync the checkbox UI on the listed copy
        items[indexInItems] = items[indexInItems].copy(isSelected = isSelected)
        // The whole list is passed again so the dropdown redraws the changed checkbox.
        dropdown.setItems(items)
    }
}
