/*
 * Names two modes, create and edit, with no fields or methods.
 */
package com.dratetia.contentselector.model

enum class CreateEditMode {
    CREATE,
    EDIT
}
