package com.melvivik.vegareader.scheduled.reading.model

data class ScheduledNotificationModel(
    var courseId:String,
    var scheduledNotificationDetails: List<ScheduledList>
) {
    /**
     * Two models are equal when their courseId matches, whatever their notification lists hold.
     * Null and objects of other types are never equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            false
        } else {
            val ob: ScheduledNotificationModel = other as? ScheduledNotificationModel ?: return false
            courseId == ob.courseId
        }
    }

    override fun hashCode(): Int {
        return courseId.hashCode()
    }
}
