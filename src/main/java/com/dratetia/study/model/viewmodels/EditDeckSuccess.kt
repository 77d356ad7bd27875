/*
 * Reports a successful deck edit by showing a Success message on the DeckView.
 */
package com.dratetia.study.model.viewmodels

import com.melvivik.flashcards.lib.ui.callback.DeckView

fun editDeckSuccess(deckCallback: DeckView) {
    deckCallback.showDeckMessage("Success")
}
