/*
 * Four ways to open the notebook: create or edit, directly or from a popup.
 */
package com.dratetia.ada.notebook.model

enum class NotebookLaunchMode {
    CREATE,
    EDIT,
    CREATE_FROM_POPUP,
    EDIT_FROM_POPUP
}
