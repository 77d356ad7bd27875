/*
 * A recommendation group whose nullable percent bounds both default to 0.0f.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationGroup(
    val groupId: String,
    val groupType :String,
    val minPercent: Float? = 0.0f,
    val maxPercent: Float? = 0.0f
)
