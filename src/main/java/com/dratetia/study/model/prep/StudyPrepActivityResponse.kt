/*
 * Holds a message and recommendation, with mastery defaulting to zero when omitted.
 */
package com.dratetia.study.model.prep

data class StudyPrepActivityResponse(
    val mastery: Float = 0.0f,
    val message: String,
    val recommendation: StudyPrepRecommendationResponse
)
