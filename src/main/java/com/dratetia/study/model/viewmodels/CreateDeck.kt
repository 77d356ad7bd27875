/*
 * Builds a request for one deck from the view model's user id and userInfo, then calls createDeck.
 * It switches to the main thread before changing the current deck id, the LiveData or the
 * callback. Only the first deck of the response is used. A success that carries no deck is shown
 * to the user like a failure.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.ext.toCustomDeckInfo
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepDecks
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates one custom deck for the current user. On success the new deck becomes the current deck,
 * is posted to [result] and reported to the deck screen; on failure the screen shows the error.
 */
suspend fun StudyPrepViewModel.createDeckCoroutine(deckName: String, result: MutableLiveData<StudyDeck>, deckCallback: DeckView) {
    // The book and product ids come from userInfo and are all null when userInfo is absent.
    val request = StudyPrepDecks(
        arrayListOf(
            StudyPrepDeck(
                title = deckName,
                userId = userId,
                bookId = userInfo?.bookId,
                productId = userInfo?.productId,
                bookOrProductId = userInfo?.bookOrProductId
            )
        )
    )
    try {
        when (val response = studyInterface.createDeck(tenantId, tenantKey, "application/json", request)) {
            is NetworkResult.Success -> {
                // Only the first returned deck is taken, even if the server sends more than one.
                val created = response.data?.decks?.firstOrNull()
                if (created != null) {
                    // toCustomDeckInfo works on lists, so the deck is wrapped in a one-item list
                    // and index 0 is read back.
                    val studyDeck = listOf(created).toCustomDeckInfo().decks[0]
                    withContext(Dispatchers.Main) {
                        currentDeckId = studyDeck.deckId
                        // Setting value directly is allowed here because this block runs on the
                        // main thread inside withContext.
                        result.value = studyDeck
                        deckCallback.showDeck("Success", Deck(studyDeck.deckId, studyDeck.deckTitle))
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // A success without a deck carries no failure code of its own, so a null
                        // code is shown as 0.
                        deckCallback.showDeckCard("Failed", "Action failed. Please try again later", response.code ?: 0)
                    }
                }
            }
            is NetworkResult.Failure -> {
                withContext(Dispatchers.Main) {
                    deckCallback.showDeckCard("Failed", "Action failed. Please try again later", response.code)
                }
            }
        }
    } catch (ex: Exception) {
        // An exception from the request or the conversion is only printed; the callback is not
        // called.
        ex.printStackTrace()
    }
}
