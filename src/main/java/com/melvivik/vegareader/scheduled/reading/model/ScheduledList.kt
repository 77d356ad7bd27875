package com.melvivik.vegareader.scheduled.reading.model

data class ScheduledList(
    var id: Int,
    var reminderDate: Long,
    var dueDate: Long,
    var content: String,
    var scheduledReadingId: String
) {
    /**
     * Equality depends only on scheduledReadingId; id, dates and content are ignored. A null
     * argument throws instead of returning false, and a non-ScheduledList argument fails the cast.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            throw TypeCastException("null cannot be cast to non-null type com.melvivik.vegareader.scheduled.reading.model.ScheduledList")
        } else {
            val ob: ScheduledList = other as ScheduledList
            scheduledReadingId == ob.scheduledReadingId
        }
    }
}
