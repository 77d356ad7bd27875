/*
 * Holds a student id and deck ids; includeRecent is true unless given.
 */
package com.melvivik.vegareader.studytools.model

data class KeyTermDeckActivityRequest(
    val studentId: String,
    val deckIds: List<String>,
    val includeRecent: Boolean = true
)
