/*
 * Builds a StudyCardHeaderInfo for one deck. It prefers the first activity entry's counts and
 * falls back to the deck's own stored counts when there is none. In both cases position is stored
 * as viewMode.
 */
package com.dratetia.study.model.ext

import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.prep.StudyPrepDeckActivities

fun StudyPrepDeckActivities.toStudyCardHeaderInfo(
    deck: StudyDeck, position: Int = 0, isActive: Boolean = false
): StudyCardHeaderInfo {
    // Only the first entry is used. A null or empty activity list selects the fallback branch.
    val deckActivity = this.deckActivity?.firstOrNull()
    return if (deckActivity != null) {
        // Any null in deckId, deck.deckType, totalCards, learnedCards or unseenCards
        // throws NullPointerException.
        StudyCardHeaderInfo(
            deckId = deckActivity.deckId!!,
            deckTitle = deck.deckTitle,
            deckType = deck.deckType!!,
            viewMode = position,
            totalCardsCount = deckActivity.totalCards!!,
            learnedCardsCount = deckActivity.learnedCards!!,
            startedCardsCount = deckActivity.seenCards,
            unStartedCardsCount = deckActivity.unseenCards!!,
            recentCorrectCardsCount = deckActivity.recentActivity.correctCards ?: 0,
            recentTotalCardsCount = deckActivity.recentActivity.totalCards,
        )
    } else {
        // The fallback branch throws nothing. A missing deckType becomes KEY_TERMS, the total is
        // converted with toInt(), and the recent score is 0 of 0 because the deck's own recent
        // counts are not used.
        StudyCardHeaderInfo(
            deckId = deck.deckId,
            deckTitle = deck.deckTitle,
            deckType = deck.deckType ?: DeckType.KEY_TERMS,
            viewMode = position,
            totalCardsCount = deck.totalCardsCount.toInt(),
            learnedCardsCount = deck.learnedCardsCount,
            startedCardsCount = deck.startedCardsCount,
            unStartedCardsCount = deck.unStartedCardsCount,
            recentCorrectCardsCount = 0,
            recentTotalCardsCount = 0,
        )
    }
}
