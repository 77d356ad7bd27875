/*
 * Lists four notebook screen states: empty, filter-empty, tag export, delete.
 */
package com.dratetia.ada.notebook.model

enum class NoteBookScreenState {
    EMPTY,
    FILTER_EMPTY,
    EXPORT_TAG,
    DELETE
}
