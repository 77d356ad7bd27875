/*
 * Room settings row keyed by id, defaulting notifications off, both alerts 0 and cellular download
 * on.
 */
package com.dratetia.aqua.settings.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PreferenceEntity(
    @PrimaryKey val id: String,
    val notificationOnOff: Boolean? = false,
    val notificationAlertOne: Int? = 0,
    val notificationAlertTwo: Int? = 0,
    val downloadOverCellular: Boolean? = true
)
