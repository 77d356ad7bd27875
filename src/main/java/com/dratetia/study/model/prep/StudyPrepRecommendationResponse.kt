/*
 * Result for a deck and optional context, carrying mastery (default 0.0f), a required session, and
 * nullable group and card lists.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationResponse(
    val deck: String,
    val context: String? = null,
    val contextType: String? = null,
    val mastery : Float = 0.0f,
    val session: StudyPrepRecommendationSession,
    val groups: List<StudyPrepRecommendationGroup>?,
    val cards: List<StudyPrepRecommendationCard>?
)
