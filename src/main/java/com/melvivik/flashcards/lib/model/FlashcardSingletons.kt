/*
 * Holds one process-wide slot for the app configuration and one for each of five listeners. Each
 * getter returns whatever the matching setter stored last, and null if nothing has been stored.
 * Setting a value replaces the previous one, and passing null clears it.
 */
package com.melvivik.flashcards.lib.model

import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.melvivik.flashcards.lib.ui.callback.SimpleCallback
import com.melvivik.flashcards.lib.ui.presenter.CardPresenter
import com.melvivik.flashcards.lib.view.activity.ActivityBase

/**
 * Process-wide state shared by every FlashcardFacade: the configuration and the listeners the host
 * app and the screens register. Each value is null until it is set.
 */
object FlashcardSingletons {
    private var config: AppConfig? = null
    private var storageListener: CardPresenter? = null
    private var activityCallback: ActivityBase.ThemeProvider? = null
    private var deckListener: SimpleCallback? = null
    private var cardListener: CardView2? = null
    private var syncListener: DeckView? = null

    /**
     * No default is supplied, so callers must handle null before the host app sets a
     * configuration.
     */
    fun getConfig(): AppConfig? = config

    fun setConfig(config: AppConfig?) {
        this.config = config
    }

    fun getStorageListener(): CardPresenter? = storageListener

    /**
     * Replaces any earlier listener; only the most recent one is kept.
     */
    fun setStorageListener(listener: CardPresenter?) {
        storageListener = listener
    }

    fun getActivityCallback(): ActivityBase.ThemeProvider? = activityCallback

    fun setActivityCallback(callback: ActivityBase.ThemeProvider?) {
        activityCallback = callback
    }

    fun getDeckListener(): SimpleCallback? = deckListener

    fun setDeckListener(listener: SimpleCallback?) {
        deckListener = listener
    }

    fun getCardListener(): CardView2? = cardListener

    fun setCardListener(listener: CardView2?) {
        cardListener = listener
    }

    fun getSyncListener(): DeckView? = syncListener

    fun setSyncListener(listener: DeckView?) {
        // Passing null clears the slot, and later getter calls then return null.
        syncListener = listener
    }
}
