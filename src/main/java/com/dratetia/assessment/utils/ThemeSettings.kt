/*
 * Holds the current reader theme name process-wide, initially LIGHT's name.
 */
package com.dratetia.assessment.utils

object ThemeSettings {
    var currentTheme: String = ReaderTheme.LIGHT.name

    fun setTheme(theme: String) {
       currentTheme = theme
    }
}
