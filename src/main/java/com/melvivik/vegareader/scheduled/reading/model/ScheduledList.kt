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
     * argument or a non-ScheduledList argument is never equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            false
        } else {
            val ob: ScheduledList = other as? ScheduledList ?: return false
            scheduledReadingId == ob.scheduledReadingId
        }
    }

    override fun hashCode(): Int = scheduledReadingId.hashCode()
}
