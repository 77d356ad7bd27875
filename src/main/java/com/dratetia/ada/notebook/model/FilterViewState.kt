/*
 * Immutable screen state: loading flag, adapter rows and an optional error.
 */
package com.dratetia.ada.notebook.model

data class FilterViewState(
    val isLoading: Boolean = false,
    val items: List<FilterItemViewModel>? = emptyList(),
    val error: Any? = null)
