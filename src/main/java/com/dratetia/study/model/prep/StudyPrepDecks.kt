/*
 * Holds a list of prep decks with no accompanying status field.
 */
package com.dratetia.study.model.prep

data class StudyPrepDecks(
    val decks: ArrayList<StudyPrepDeck>
)
