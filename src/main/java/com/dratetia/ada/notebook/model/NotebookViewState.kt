package com.dratetia.ada.notebook.model

import e.i.g_2

data class NotebookViewState(
    val isLoading: Boolean = false,
    var notes: g_2<NoteItemViewModel>? = null,
    val filter: List<FilterItem>? = null,
    val allFilter: List<FilterItem>? = null,
    val total: Int = 0,
    val error: Any? = null,
    val viewEffects: ViewEffects<NotebookViewEffect>? = null
)
