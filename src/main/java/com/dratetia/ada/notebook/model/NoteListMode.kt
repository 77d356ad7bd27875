/*
 * Names the two note list modes: review and edit.
 */
package com.dratetia.ada.notebook.model

enum class NoteListMode {
    REVIEW,
    EDIT
}
