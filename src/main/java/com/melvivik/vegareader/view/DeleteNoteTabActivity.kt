/*
 * Applies a tablet theme chosen from a stored theme mode name, then runs the inherited deletion
 * screen's creation.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.Window
import com.melvivik.vegareader.R
import com.dratetia.ada.notebook.model.NotebookThemeMode

/**
 * Note deletion screen that applies the tablet variants of the notebook themes.
 */
class DeleteNoteTabActivity : DeleteNoteActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        // Saved state wins over the intent extra; a missing or unknown name falls through to the
        // light tablet theme.
        val themeMode = savedInstanceState?.getString("DeleteNoteActivity.KEY_THEME_MODE")
            ?: intent.getStringExtra("DeleteNoteActivity.KEY_THEME_MODE")
        this.themeMode = themeMode
        val mode = this.themeMode
        val themeId: Int = when {
            mode == NotebookThemeMode.LIGHT.name -> R.style.lightThemeTablet
            mode == NotebookThemeMode.DARK.name -> R.style.darkThemeTablet
            mode == NotebookThemeMode.SEPIA.name -> R.style.sepiaThemeTablet
            else -> R.style.lightThemeTablet
        }
        // The theme is set before super.onCreate so it is already in place when the parent's
        // creation runs.
        setTheme(themeId)
        super.onCreate(savedInstanceState)
    }
}
