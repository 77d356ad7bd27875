/*
 * Saves reader state into the BookHistory row chosen by DataManager's productId and courseId.
 * updateStudyHistory records or clears the active study deck, picks the last activity, writes the
 * row, and pushes the location in the background when online. That background push stores the
 * returned location id on a freshly read copy of the row. saveReaderPreferences copies
 * DataManager.preferenceConfig into the same row. Set setThemeUserSelected before saving so the
 * flag is carried over.
 */
package com.melvivik.vegareader.reader

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.melvivik.vegareader.altairmaps.BookLocationSync
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.utils.BookDataHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class ReaderSettingsViewModel(
    application: Application,
    private val repository: AnnotationRepository
) : AndroidViewModel(application) {

    /**
     * The application context is held instead of an activity, because the background launch can
     * outlive any screen.
     */
    private val context = application.applicationContext

    /**
     * This stays false until setThemeUserSelected is called. It is read only by
     * saveReaderPreferences.
     */
    private var themeUserSelected = false

    /**
     * Stores the active study deck on the book history, or resets it when no deck is active,
     * and sends the last location when the network is connected.
     * Returns true only when there is no repository.
     */
    fun updateStudyHistory(): Boolean {
        // This becomes false once the repository block runs, whether or not a history row was
        // found.
        var fallBackToReader = true
        repository?.let {
            val bookHistory = repository.getBookHistory(DataManager.productId, DataManager.courseId)
            if (bookHistory != null) {
                // An empty or null deckId counts as no active deck.
                if (TextUtils.isEmpty(DataManager.deckId)) {
                    // No active deck: reset the study guide.
                    bookHistory.deckId = null
                    bookHistory.deckTitle = null
                    bookHistory.studyUpdatedTime = -1L
                    // Fall back to audio or read as the last activity.
                    if ("study" == DataManager.lastActivity) {
                        // Example: audio 200 and read 100 give "audio". Audio at -1, equal to
                        // read, or older than read gives "read".
                        bookHistory.lastActivity = if (bookHistory.audioUpdatedTime != -1L &&
                            bookHistory.audioUpdatedTime > bookHistory.readUpdatedTime &&
                            bookHistory.audioUpdatedTime != bookHistory.readUpdatedTime
                        ) {
                            "audio"
                        } else {
                            "read"
                        }
                    }
                } else {
                    bookHistory.deckId = DataManager.deckId
                    bookHistory.deckTitle = DataManager.deckTitle
                    bookHistory.lastActivity = "study"
                    DataManager.lastActivity = "study"
                    // The study timestamp is set only when a deck is active. It is reset to -1
                    // when no deck is active.
                    bookHistory.studyUpdatedTime = System.currentTimeMillis()
                }
                // The row is saved locally before any network attempt, so the local state is
                // current even when offline.
                repository.updateBookHistory(bookHistory)
                if (BookDataHelper.isNetworkConnected(context)) {
                    sendUserLastLocation(bookHistory)
                }
            }
            fallBackToReader = false
        }
        return fallBackToReader
    }

    private fun sendUserLastLocation(bookHistory: BookHistory) {
        // GlobalScope is not tied to this ViewModel, so the save continues after the ViewModel is
        // cleared.
        GlobalScope.launch {
            val wasSaved = BookLocationSync.saveBookHistory(context, bookHistory)
            // An empty or null result means nothing was saved, so the row is left untouched.
            if (!TextUtils.isEmpty(wasSaved)) {
                // The row is read again, and only userLastLocationId is set on that fresh copy
                // before updating.
                val bHistory = repository.getBookHistory(
                    bookHistory.productId,
                    bookHistory.courseId
                )
                if (bHistory != null) {
                    bHistory.userLastLocationId = wasSaved
                    repository.updateBookHistory(bHistory)
                }
            }
        }
    }

    fun setThemeUserSelected(selected: Boolean) {
        themeUserSelected = selected
    }

    /**
     * Save the user's preferences.
     */
    fun saveReaderPreferences() {
        // Nothing is saved when no history row exists for the current product and course.
        val bookHistory = repository.getBookHistory(DataManager.productId, DataManager.courseId)
        bookHistory?.let {
            bookHistory.lastAccessTime = System.currentTimeMillis()
            // Nine preferenceConfig values are copied into the columns as paired here. Any code
            // that reads these columns back must use the same pairing.
            bookHistory.fontScale = DataManager.preferenceConfig.lineSpacing
            bookHistory.showHighlight = DataManager.preferenceConfig.isJustified
            bookHistory.isDoublePage = DataManager.preferenceConfig.isNightMode
            bookHistory.showHotspot = DataManager.preferenceConfig.isBold
            bookHistory.fitToPage = DataManager.preferenceConfig.isItalic
            bookHistory.fontOptions = DataManager.preferenceConfig.marginSize
            bookHistory.fontCharacterCase = DataManager.preferenceConfig.widthLevel
            bookHistory.fontLineSpace = DataManager.preferenceConfig.brightnessLevel
            bookHistory.currentTheme = DataManager.preferenceConfig.fontSize
            // Only a stored false is replaced. Once the stored flag is true, this method never
            // resets it.
            if (bookHistory.isThemeUserSelected == false) {
                bookHistory.isThemeUserSelected = themeUserSelected
            }
            repository.updateBookHistory(bookHistory)
        }
    }

}
