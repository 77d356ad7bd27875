/*
 * Pairs a status string with the list of prep decks it goes with.
 */
package com.dratetia.study.model.prep

data class StudyPrepDeckModel(
    val status: String,
    val decks: ArrayList<StudyPrepDeck>
)
