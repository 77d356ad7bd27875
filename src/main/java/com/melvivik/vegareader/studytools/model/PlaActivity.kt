/*
 * Holds one card's activity within a session: start and end times as strings plus its list of
 * events.
 */
package com.melvivik.vegareader.studytools.model

data class PlaActivity(
    val activityId: String,
    val cardId: String,
    val cardType: String,
    val sessionId: String,
    val startTime: String,
    val endTime: String,
    val events: List<PlaActivityEvent>
)
