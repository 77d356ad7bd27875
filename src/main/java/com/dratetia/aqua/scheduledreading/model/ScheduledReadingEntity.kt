/*
 * Room row keyed by course, holding reading content and notifications as strings.
 */
package com.dratetia.aqua.scheduledreading.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ScheduledReadingEntity(
    @PrimaryKey val courseId: String,
    val scheduledReadingContent:String? = null,
    val scheduledNotifications:String? = null
)
