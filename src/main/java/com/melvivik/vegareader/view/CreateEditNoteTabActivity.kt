/*
 * Tablet variant of the note editor: it removes the title bar and applies the tablet style
 * matching the KEY_THEME_MODE name. Both steps come before the base onCreate inflates the layout,
 * and a missing or unrecognised name gets the light tablet style.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.Window
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

class CreateEditNoteTabActivity : CreateEditNoteActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, which happens inside
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        themeMode = savedInstanceState?.getString(KEY_THEME_MODE) ?: intent.getStringExtra(KEY_THEME_MODE)
        val mode: NotebookThemeMode? = when (themeMode) {
            NotebookThemeMode.LIGHT.name -> NotebookThemeMode.LIGHT
            NotebookThemeMode.DARK.name -> NotebookThemeMode.DARK
            NotebookThemeMode.SEPIA.name -> NotebookThemeMode.SEPIA
            else -> null
        }

        val theme = when (mode) {
            NotebookThemeMode.LIGHT -> R.style.lightThemeTablet
            NotebookThemeMode.DARK -> R.style.darkThemeTablet
            NotebookThemeMode.SEPIA -> R.style.sepiaThemeTablet
            else -> R.style.lightThemeTablet
        }

        setTheme(theme)
        super.onCreate(savedInstanceState)
   }
}
