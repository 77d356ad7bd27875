/*
 * Records one card's study session: its ids, its start and end times as strings, and its events.
 */
package com.dratetia.study.model.prep

import androidx.annotation.Keep

@Keep
data class StudyPrepActivity(
    val activityId: String,
    val cardId: String,
    val cardType: String,
    val sessionId: String,
    val startTime: String,
    val endTime: String,
    val events: List<StudyPrepActivityEvent>
)
