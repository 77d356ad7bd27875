/*
 * Defines three fixed theme mode constants: light, dark and sepia.
 */
package com.dratetia.ada.notebook.model

enum class NotebookThemeMode {
    LIGHT,
    DARK,
    SEPIA
}
