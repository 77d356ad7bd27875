package com.melvivik.vegareader.scheduled.reading.model

data class ScheduledNotificationModel(
    var courseId:String,
    var scheduledNotificationDetails: List<ScheduledList>
) {
    /**
     * Two models are equal when their courseId matches, whatever their notification lists hold.
     * Null throws, and other types fail the cast.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            throw TypeCastException("null cannot be cast to non-null type com.melvivik.vegareader.scheduled.reading.model.ScheduledNotificationModel")
        } else {
            val ob: ScheduledNotificationModel = other as ScheduledNotificationModel
            courseId == ob.courseId
        }
    }
}
