/*
 * Receives deck screen updates: title with nullable deck, indexed cards, messages, errors.
 */
package com.melvivik.flashcards.lib.ui.callback

import com.melvivik.flashcards.lib.model.Deck

interface DeckView {
    fun showDeck(deckTitle: String, deck: Deck?)

    fun showDeckCard(front: String, back: String, index: Int)

    fun showDeckMessage(message: String)

    fun showDeckError(message: String)
}
