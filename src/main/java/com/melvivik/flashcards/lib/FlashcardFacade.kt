/*
 * Gives a host app one object for opening flashcard screens and for reading and setting the
 * library's shared configuration and listeners. Each open method only forwards its arguments to
 * the ActivityLauncher singleton, which starts the matching screen. None of the properties has a
 * backing field: getters and setters go straight to FlashcardSingletons, so every FlashcardFacade
 * instance reads and writes the same values, and a value set through one instance is seen through
 * any other.
 */
package com.melvivik.flashcards.lib

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.melvivik.flashcards.lib.analytics.ActivityLauncher
import com.melvivik.flashcards.lib.model.AppConfig
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.model.FlashcardSingletons
import com.melvivik.flashcards.lib.ui.presenter.CardPresenter
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.melvivik.flashcards.lib.ui.callback.SimpleCallback
import com.melvivik.flashcards.lib.ui.callback.DeckView
import com.melvivik.flashcards.lib.view.activity.ActivityBase

/**
 * Entry point for opening flashcard screens and for setting the shared configuration and listeners
 */
class FlashcardFacade {

    fun openCreateCard(supportFragmentManager: FragmentManager, context: Context, deck: Deck){
        ActivityLauncher.getInstance().launchCreateCard(supportFragmentManager,context,deck)
    }

    /**
     * back and the optional deckList are passed on unchanged, and a null deckList is accepted.
     */
    fun openCreateCardFromNote(supportFragmentManager:FragmentManager,  context: Context, back:String, deckList:ArrayList<Deck>?) {
        ActivityLauncher.getInstance().launchCreateCardFromNote(supportFragmentManager, context, back, deckList)
    }

    fun openCreateDeck(supportFragmentManager:FragmentManager, context: Context){
        ActivityLauncher.getInstance().launchCreateDeck(supportFragmentManager,context)
    }

    fun openEditCard(supportFragmentManager: FragmentManager, context: Context,card:Card) {
        ActivityLauncher.getInstance().launchEditCard(supportFragmentManager,context,card)
    }

    fun openEditDeck(supportFragmentManager: FragmentManager, context: Context, deck:Deck) {
        ActivityLauncher.getInstance().launchEditDeck(supportFragmentManager,context,deck)
    }

    /**
     * Holds no state in this object; assigning null passes null straight on to
     * FlashcardSingletons.setConfig.
     */
    var config:AppConfig?
        get() = FlashcardSingletons.getConfig()
        set(config){
            FlashcardSingletons.setConfig(config)
        }

    /**
     * The storage listener is typed as a CardPresenter, and each listener below likewise uses the
     * callback or view type that FlashcardSingletons stores for it.
     */
    var storageListener:CardPresenter?
        get() = FlashcardSingletons.getStorageListener()
        set(listener) {
            FlashcardSingletons.setStorageListener(listener)
        }

    var activityCallback:ActivityBase.ThemeProvider?
        get() = FlashcardSingletons.getActivityCallback()
        set(callback) {
            FlashcardSingletons.setActivityCallback(callback)
        }

    var deckListener:SimpleCallback?
        get()  = FlashcardSingletons.getDeckListener()
        set(listener) {
            FlashcardSingletons.setDeckListener(listener)
        }

    var cardListener:CardView2?
        get() =FlashcardSingletons.getCardListener()
        set(listener) {
            FlashcardSingletons.setCardListener(listener)
        }

    var syncListener:DeckView?
        get() = FlashcardSingletons.getSyncListener()
        set(listener) {
            FlashcardSingletons.setSyncListener(listener)
        }


}
