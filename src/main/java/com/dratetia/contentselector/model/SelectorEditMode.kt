/*
 * Names the same two modes as CreateEditMode, as a separate type.
 */
package com.dratetia.contentselector.model

enum class SelectorEditMode {
    CREATE,
    EDIT
}
