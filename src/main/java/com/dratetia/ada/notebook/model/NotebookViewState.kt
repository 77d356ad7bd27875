/*
 * Notebook screen state whose defaults describe an idle, empty screen; unlike every other field,
 * notes is a var and can be reassigned in place.
 */
package com.dratetia.ada.notebook.model

import androidx.paging.PagedList

data class NotebookViewState(
    val isLoading: Boolean = false,
    var notes: PagedList<NoteItemViewModel>? = null,
    val filter: List<FilterItem>? = null,
    val allFilter: List<FilterItem>? = null,
    val total: Int = 0,
    val error: Any? = null,
    val viewEffects: ViewEffects<NotebookViewEffect>? = null
)
