/*
 * Immutable header data for a deck's study card screen: only deckId and deckTitle are required,
 * deckType defaults to KEY_TERMS and every count to zero.
 */
package com.dratetia.study.model

import com.dratetia.study.model.enums.DeckType

data class StudyCardHeaderInfo(
    val deckId : String,
    val deckTitle : String,
    val deckType: DeckType = DeckType.KEY_TERMS,
    val viewMode : Int = 0,
    val favouriteCount: Int = 0,
    val totalCardsCount: Int = 0,
    val learnedCardsCount: Int = 0,
    val startedCardsCount: Int = 0,
    val unStartedCardsCount: Int = 0,
    val recentCorrectCardsCount: Int = 0,
    val recentTotalCardsCount: Int = 0
)
