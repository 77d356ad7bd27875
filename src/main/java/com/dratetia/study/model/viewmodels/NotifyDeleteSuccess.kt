package com.dratetia.study.model.viewmodels

import com.melvivik.flashcards.lib.ui.callback.CardView2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This function is used to notify the card for the successful deletion.
 */
suspend fun notifyDeleteSuccess(cardCallback: CardView2) {
    // Callers may be on any dispatcher; the message is always shown on the main thread.
    withContext(Dispatchers.Main) {
        cardCallback.showMessage("Success")
    }
}
