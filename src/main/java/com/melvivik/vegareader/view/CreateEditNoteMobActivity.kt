/*
 * Phone variant of the note editor: it picks one of three theme styles from the KEY_THEME_MODE
 * name before the base onCreate calls setContentView, because setTheme must come before views are
 * inflated. Any missing or unrecognised name falls back to the light style.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class CreateEditNoteMobActivity : CreateEditNoteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Bundle.getString returns null for an absent key, so a saved bundle without the theme
        // falls through to the intent extra.
        themeMode = savedInstanceState?.getString(KEY_THEME_MODE) ?: intent.getStringExtra(KEY_THEME_MODE)
        val mode: NotebookThemeMode? = when (themeMode) {
            NotebookThemeMode.LIGHT.name -> NotebookThemeMode.LIGHT
            NotebookThemeMode.DARK.name -> NotebookThemeMode.DARK
            NotebookThemeMode.SEPIA.name -> NotebookThemeMode.SEPIA
            else -> null
        }

        val theme = when (mode) {
            NotebookThemeMode.LIGHT -> R.style.lightTheme
            NotebookThemeMode.DARK -> R.style.darkTheme
            NotebookThemeMode.SEPIA -> R.style.sepiaTheme
            else -> R.style.lightTheme
        }

        setTheme(theme)
        super.onCreate(savedInstanceState)
  }
}
