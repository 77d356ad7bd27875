/*
 * Two-state mode naming whether notebook content is expanded or collapsed.
 */
package com.dratetia.ada.notebook.model

enum class NoteBookExpandMode {
    EXPAND,
    COLLAPSE
}
