/*
 * Shows a failure card on a DeckView with the code from response, which must be a
 * NetworkResult.Failure for the cast to succeed.
 */
package com.dratetia.study.model.viewmodels

import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.dratetia.study.network.NetworkResult

fun editDeckFailure(deckCallback: DeckView, response: NetworkResult<*>) {
    deckCallback.showDeckCard(
            "Failed",
            "Action failed. Please try again later",
            (response as NetworkResult.Failure).code
    )
}
