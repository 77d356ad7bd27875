/*
 * Carries a recommendation session's id, its size and a nullable list of card strings.
 */
package com.melvivik.vegareader.studytools.model

data class RecommendationSession(
    val cards: List<String>?, val sessionId: String, val sessionSize: Int
)
