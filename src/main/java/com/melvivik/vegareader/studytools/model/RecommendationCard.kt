/*
 * Describes one recommended card in a group; lastPlayed is null unless set.
 */
package com.melvivik.vegareader.studytools.model

/**
 * preferences is a var, so it can be reassigned after construction.
 */
data class RecommendationCard(
    val cardId: String,
    val cardType: String,
    val group: String,
    val lastPlayed: String? = null,
    val cardTypes: List<String>?,
    var preferences: List<String>?
)
