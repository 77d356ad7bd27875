/*
 * Declares card and deck operations that each take analytics events. Card methods report to a
 * CardView2 and deck methods to a DeckView, passed in with each call, while addCard and removeCard
 * take only an event.
 */
package com.melvivik.flashcards.lib.ui.presenter

import com.melvivik.flashcards.lib.model.AnalyticsEvent
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.melvivik.flashcards.lib.ui.callback.DeckView
import java.io.Serializable

/**
 * Extends Serializable, so implementations and their fields must be serializable to be saved or
 * passed.
 */
interface CardPresenter : Serializable {

    fun reviewCard(card: Card, cardView: CardView2, analyticsEvent: AnalyticsEvent)

    fun loadDeck(deck: Deck, deckView: DeckView, analyticsEvent: AnalyticsEvent)

    fun addCard(analyticsEvent: AnalyticsEvent)

    fun removeCard(analyticsEvent: AnalyticsEvent)

    fun editDeck2(deck: Deck, deckView: DeckView, analyticsEvent: AnalyticsEvent)

    fun editCard(card: Card, cardView: CardView2, analyticsEvent: AnalyticsEvent)

    fun deleteDeck2(deck: Deck, deckView: DeckView, analyticsEvent: AnalyticsEvent)

    fun updateCard(card: Card, lastCard: Boolean, cardView: CardView2, analyticsEvents: List<AnalyticsEvent>)

    fun shuffleCards(card: Card, cardView: CardView2, analyticsEvents: List<AnalyticsEvent>)
}
