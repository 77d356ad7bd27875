package com.dratetia.ada.notebook.ui.widget

import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode

/** Handles checking and unchecking a filter item in the dropdown. */
internal class FilterItemSelectionSyncHandler(
    private val dropdown: MojoNoteFilterDropdownListView,
    private val items: MutableList<FilterItem>,
    private val notebookView: MojoNotebookView,
    private val filterType: () -> FilterType,
    mode: MojoFilterClickActionMode
) : (FilterItem, Boolean) -> Unit {
    /**
     * Same index rules as the other selection handler: the filter must match an entry in both
     * lists or the writes throw.
     */
    override fun invoke(filter: FilterItem, isSelected: Boolean) {
        val indexInAll = notebookView.toolbar.allFilters.indexOf(filter)
        val indexInItems = items.indexOf(filter)
        // allFilters is updated before the posted check and the reset check so both see the new
        // state.
        notebookView.toolbar.allFilters[indexInAll] =
            notebookView.toolbar.allFilters[indexInAll].copy(isSelected = isSelected)

        // Enable Apply when something of this type is checked or already applied
        dropdown.post {
            val selectedForType = notebookView.toolbar.allFilters
                .filter { it.isSelected && it.type == filterType() }
            val applyEnabled = selectedForType.isNotEmpty() ||
                notebookView.toolbar.selectedFilters.any { it.type == filterType() }
            dropdown.enableApplyButton = applyEnabled
        }

        // Enable Reset Filter when this type has checked items and applied filters
        val hasChecked = notebookView.toolbar.allFilters
            .any { it.type == filterType() && it.isSelected }
        dropdown.enableResetFilterButton =
            hasChecked && notebookView.toolbar.selectedFilters.any { it.type == filterType() }

        // items is a separate list from allFilters, so it has to be updated on its own.
        items[indexInItems] = items[indexInItems].copy(isSelected = isSelected)
        dropdown.setItems(items)
    }
}
