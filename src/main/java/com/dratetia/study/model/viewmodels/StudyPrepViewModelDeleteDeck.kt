/*
 * Deletes a deck on the server and reports the outcome on the DeckView from the main thread. It
 * then posts true or false to result.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StudyPrepViewModel.deleteDeckCoroutine(deck: Deck, deckCallback: DeckView, result: MutableLiveData<Boolean>) {
    val setId = deck.id.toString()
    val url = baseUrl + "api/v2/decks/{deckId}".replace("{deckId}", setId)
    try {
        when (val response = studyInterface.deleteDeck(url, tenantId, tenantKey)) {
            is NetworkResult.Success -> {
                // UI callbacks run on Main through withContext, while result uses postValue, which
                // may be called from any thread.
                withContext(Dispatchers.Main) {
                    deckCallback.showDeckMessage("Success")
                }
                // result is posted only after the message is shown. A thrown exception is caught
                // and printed, and result is left unposted.
                result.postValue(true)
            }
            is NetworkResult.Failure -> {
                withContext(Dispatchers.Main) {
                    deckCallback.showDeckCard("Failed",
                            "Action failed. Please try again later",
                            response.code)
                }
                result.postValue(false)

            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
