/*
 * Bundles a deck, person and activities, with optional context and a refresh flag.
 */
package com.dratetia.study.model.prep

data class StudyPrepActivityRequest(
    val deck: String,
    val person: String,
    val activities: List<StudyPrepActivity>,
    val context: String? = null,
    val contextType: String? = null,
    val refreshDeck: Boolean = false
)
