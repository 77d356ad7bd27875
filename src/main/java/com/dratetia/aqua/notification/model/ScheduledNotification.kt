package com.dratetia.aqua.notification.model

/**
 * One reading reminder: the alarm's request code (id), when it fires, the assignment's due date,
 * the text shown, and the title of the book it belongs to.
 */
data class ScheduledNotification(
    val id: Int,
    val reminderDate: Long,
    val dueDate: Long,
    val content: String,
    val scheduledReadingId: String
)
