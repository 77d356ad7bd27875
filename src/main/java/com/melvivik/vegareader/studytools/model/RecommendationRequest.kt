/*
 * Request body for the recommendations endpoint: a deck name plus an optional context and context
 * type.
 */
package com.melvivik.vegareader.studytools.model

data class RecommendationRequest(
    val deck: String,
    val context: String? = null,
    val contextType: String? = null
)
