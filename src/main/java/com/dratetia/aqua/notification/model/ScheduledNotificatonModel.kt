package com.dratetia.aqua.notification.model

/**
 * Entry of the notification file that older versions kept (SR_NOTIFICATION.json): the reminders
 * scheduled for one book.
 */
data class ScheduledNotificatonModel(
    val scheduledNotificationDetails: List<ScheduledNotification>?
)
