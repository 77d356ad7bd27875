/*
 * Holds the scoring record of one assessment item, covering points, tries, attempts and status;
 * numbers default to zero and latePenalty to false.
 */
package com.dratetia.assessment.citeassessment.model

/**
 * itemId, itemStatus, title and formattedTitle have no defaults, so they must be passed, though
 * each may be null.
 */
data class Items(val itemId: String?,
                 val pointsEarned: Float = 0.0f,
                 val maxPoints: Float = 0.0f,
                 val wrongTryCount: Int = 0,
                 val maxTries: Int = 0,
                 val itemStatus: String?,
                 val title: String?,
                 val formattedTitle: String?,
                 val attempts: Int = 0,
                 val normalizedScore: Float = 0.0f,
                 val latePenalty: Boolean = false,
                 val type: String? = null)
