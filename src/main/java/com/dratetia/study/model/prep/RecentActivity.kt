/*
 * A card tally for recent activity; correctCards may be null, but totalCards is required.
 */
package com.dratetia.study.model.prep

import androidx.annotation.Keep

@Keep
data class RecentActivity(
    val correctCards: Int? = null,

    val totalCards: Int
)
