/*
 * Carries a mastery value (0 by default), a message and a recommendation that may be null.
 */
package com.melvivik.vegareader.studytools.model

data class PlaActivityResponse(
    val mastery: Float = 0f,
    val message: String,
    val recommendation: PlaRecommendation?
)
