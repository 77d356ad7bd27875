package com.dratetia.study.model.viewmodels

import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.dratetia.study.network.NetworkResult

/**
 * Tells the card screen that the card was saved; it closes the screen or clears the form for the
 * next card. Must be called on the main thread.
 */
fun createFlashCardSuccess(cardCallback: CardView2) {
    cardCallback.showError("Success")
}

/**
 * Shows the failed save with the server's status code. Must be called on the main thread.
 */
fun createFlashCardFailure(cardCallback: CardView2, response: NetworkResult.Failure) {
    // Uses the same title and message as the deck and card failures; only the status code differs.
    cardCallback.showCard("Failed", "Action failed. Please try again later", response.code)
}
