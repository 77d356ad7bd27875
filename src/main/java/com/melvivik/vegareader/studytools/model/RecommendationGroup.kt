/*
 * Holds a recommendation group's id, its type and an optional percent range, both ends defaulting
 * to zero.
 */
package com.melvivik.vegareader.studytools.model

data class RecommendationGroup (
    val groupId: String,
    val groupType: String,
    val minPercent: Float? = 0.0.toFloat(),
    val maxPercent: Float? = 0.0.toFloat()
)
