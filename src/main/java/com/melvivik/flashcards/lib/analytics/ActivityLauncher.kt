/*
 * Starts ActivityBase for each card and deck action, naming the action in an "event" string extra
 * and adding the deck, card, note text or deck list it needs. One shared instance is created
 * lazily by getInstance. Every launch starts the activity from the given context through
 * ContextCompat.startActivity with no options bundle.
 */
package com.melvivik.flashcards.lib.analytics

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase

/**
 * Launches [ActivityBase] for the card and deck events
 */
class ActivityLauncher private constructor(){

    companion object InstanceProvider {
        private var instance: ActivityLauncher? = null

        @Synchronized
        fun getInstance(): ActivityLauncher {
            if (instance == null) {
                instance = ActivityLauncher()
            }

            var launcher: ActivityLauncher? = instance
            if (launcher == null) {
                launcher = this.getInstance()
            }

            return launcher
        }
    }

    fun launchCreateCard(supportFragmentManager:FragmentManager, context: Context, deck:Deck) {
        val intent = Intent(context, ActivityBase::class.java)
        intent.putExtra("deck", deck)
        // The extra keys and event strings are what ActivityBase is given to work from, so a
        // change here has to match the code that reads them.
        intent.putExtra("event", "create card")
        ContextCompat.startActivity(context, intent, null)
    }


    fun launchCreateCardFromNote(supportFragmentManager:FragmentManager, context: Context, back:String, deckList:ArrayList<Deck>?) {
        val intent = Intent(context, ActivityBase::class.java)
        // A null deckList is stored as a null extra rather than failing.
        intent.putParcelableArrayListExtra("deck_list",deckList)
        intent.putExtra("back", back)
        intent.putExtra("event", "create card via note")
        ContextCompat.startActivity(context, intent, null)
    }

    fun launchCreateDeck(supportFragmentManager: FragmentManager, context: Context) {
        val intent = Intent(context, ActivityBase::class.java)
        intent.putExtra("event", "create deck")
        ContextCompat.startActivity(context, intent, null)
    }

    fun launchEditCard(supportFragmentManager:FragmentManager, context: Context, card:Card){
        val intent = Intent(context, ActivityBase::class.java)
        intent.putExtra("event", "edit card")
        intent.putExtra("card", card)
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * deck is nullable here, so a null deck still launches with the "edit deck" event.
     */
    fun launchEditDeck(supportFragmentManager: FragmentManager, context: Context, deck:Deck?) {
        val intent = Intent(context, ActivityBase::class.java)
        intent.putExtra("deck", deck)
        intent.putExtra("event", "edit deck")
        ContextCompat.startActivity(context, intent, null)
    }

}
