/*
 * Names a deck and person; context and contextType default to null.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationRequest(
    val deck: String,
    val person: String,
    val context: String? = null,
    val contextType: String? = null,
)
