/*
 * Records one activity event; score is 0 unless a value is given.
 */
package com.melvivik.vegareader.studytools.model

data class PlaActivityEvent(
    val eventType: String ,
    val eventTime: String,
    val score: Int = 0
)
