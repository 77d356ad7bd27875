/*
 * Enumerates two note action kinds: DEFAULT and INVALIDATE.
 */
package com.dratetia.ada.notebook.model

enum class NoteActionType{
    DEFAULT,
    INVALIDATE
}
