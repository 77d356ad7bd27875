/*
 * One timed event on a card; score defaults to 0 when not given.
 */
package com.dratetia.study.model.prep

import androidx.annotation.Keep

@Keep
data class StudyPrepActivityEvent(
    val eventType: String,
    val eventTime: String,
    val score: Int = 0
)
