/*
 * Immutable screen state: a loading flag, optional chapter items and an untyped error.
 */
package com.dratetia.ada.notebook.model

data class ChapterViewState (
        val isLoading: Boolean = false,
        val items: List<ChapterItem>? = null,
        val error: Any? = null)
