package com.melvivik.vegareader.reader

import android.app.Application
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.repository.AnnotationRepository

/**
 * State of a tool panel opened on its own screen: whether the user picked another theme there,
 * whether the study deck changed, and saving the display settings back to the book history.
 */
class ComponentContainerViewModel(
    application: Application,
    repository: AnnotationRepository
) : ReaderSettingsViewModel(application, repository) {

    /**
     * Read once when the view model is created. The view model outlives configuration changes, so
     * the comparison stays against the deck at first open.
     */
    private val deckIdAtOpen: String? = DataManager.deckId

    fun setThemeChanged(changed: Boolean) {
        setThemeUserSelected(changed)
    }

    /**
     * True when the active study deck is no longer the one this screen opened with.
     */
    fun isDeckUpdated(): Boolean = DataManager.deckId != deckIdAtOpen

    fun saveFontSettings() {
        saveReaderPreferences()
    }
}
