/*
 * Describes a recommended session for a deck, with groups and cards that may be null.
 */
package com.melvivik.vegareader.studytools.model

/**
 * cards is a var, so its list can be replaced after construction while the other fields stay
 * fixed.
 */
data class PlaRecommendation(
    val deck: String,
    val context: String? = null,
    val contextType: String? = null,
    val mastery: Float = 0f,
    val session: RecommendationSession,
    val groups: List<RecommendationGroup>?,
    var cards: List<RecommendationCard>?
)
