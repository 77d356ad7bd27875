/*
 * Pairs an optional parsed ScheduledItem with a success flag that defaults to false.
 */
package com.melvivik.vegareader.scheduled.reading.model

class ScheduledReadingResponse {
    var scheduledItem: ScheduledItem? = null
    var isSuccessful:Boolean = false
}
