/*
 * Groups activities under one deck; context, contextType and refreshDeck are optional.
 */
package com.melvivik.vegareader.studytools.model

data class PlaActivityRequest(
    val deck: String,
    val activities: List<PlaActivity>,
    val context: String? = null,
    val contextType: String? = null,
    val refreshDeck: Boolean = false
)
