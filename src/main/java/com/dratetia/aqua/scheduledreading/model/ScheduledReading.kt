/*
 * Scheduled reading item with due and update times and a tree of Children.
 */
package com.dratetia.aqua.scheduledreading.model

import androidx.annotation.Keep

@Keep
data class ScheduledReading(
    val id:String? = null,
    val title:String? = null,
    val dueDate:Long? = null,
    val lastUpdatedTime:Long? = null,
    val children:List<Children>?
)
