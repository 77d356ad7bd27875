/*
 * Lists the three check states: checked, unchecked and intermediate.
 */
package com.dratetia.ada.notebook.ui.widget

enum class CheckState {
    Checked,
    Unchecked,
    Intermediate
}
