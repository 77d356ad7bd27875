/*
 * Puts the deck id into the URL path and sends the new title together with the user id. On success
 * it posts the deck the server returns, or the request itself when the body is empty. The screen
 * is then told on the main thread.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.ext.toCustomDeckInfo
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renames a deck on the server; the deck the server returns is posted to [result].
 */
suspend fun StudyPrepViewModel.editDeckCoroutine(deck: Deck, result: MutableLiveData<StudyDeck>, deckCallback: DeckView) {
    val deckId = deck.id.toString()
    // baseUrl must end with a slash: deck id 42 gives baseUrl + "api/v2/decks/42".
    val url = baseUrl + "api/v2/decks/{deckId}".replace("{deckId}", deckId)
    val request = StudyPrepDeck(id = deckId, title = deck.name.toString(), userId = userId)
    try {
        when (val response = studyInterface.editDeck(url, tenantId, tenantKey, "application/json", request)) {
            is NetworkResult.Success -> {
                val edited = response.data ?: request
                // postValue can be called from any thread; only the callback below is moved to
                // Dispatchers.Main.
                result.postValue(listOf(edited).toCustomDeckInfo().decks[0])
                withContext(Dispatchers.Main) {
                    editDeckSuccess(deckCallback)
                }
            }
            is NetworkResult.Failure -> {
                withContext(Dispatchers.Main) {
                    editDeckFailure(deckCallback, response)
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
