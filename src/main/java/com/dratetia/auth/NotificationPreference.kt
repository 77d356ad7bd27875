package com.dratetia.auth

/**
 * Notification choices with integer codes; email and text together use 0.
 */
enum class NotificationPreference(val code: Int) {
    EMAIL_ON(1),
    TEXT_MSG_ON(2),
    EMAIL_AND_TEXT_ON(0)
}
