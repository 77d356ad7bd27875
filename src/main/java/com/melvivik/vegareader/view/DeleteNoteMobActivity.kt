/*
 * Phone variant of the delete screen: it sets the light, dark or sepia style named by
 * KEY_THEME_MODE before the base onCreate inflates the layout. A missing or unrecognised name gets
 * the light style.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class DeleteNoteMobActivity : DeleteNoteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // A saved bundle without the key returns null, which falls through to the intent extra.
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
