/*
 * Receives card screen updates: title, card sides with index, errors, messages.
 */
package com.melvivik.flashcards.lib.ui.callback

interface CardView2 {
    fun showCardTitle(deckTitle: String)

    fun showCard(front: String, back: String, index: Int)

    fun showError(message: String)

    fun showMessage(message: String)
}
