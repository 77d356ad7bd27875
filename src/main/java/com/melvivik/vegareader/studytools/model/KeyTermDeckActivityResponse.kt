/*
 * Holds a list of DeckActivity records as one data-class value.
 */
package com.melvivik.vegareader.studytools.model

import com.dratetia.study.model.prep.DeckActivity

data class KeyTermDeckActivityResponse(
    val deckActivity: List<DeckActivity>
)
