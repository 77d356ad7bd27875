/*
 * Holds one assessment's summary as plain fields (identifiers, titles, status, scoring, settings
 * and items), with nested model types for the structured parts.
 */
package com.dratetia.assessment.citeassessment.model

import java.util.ArrayList

/**
 * Only the four numeric fields and notifications have defaults; every other argument must be
 * passed, though each accepts null.
 */
data class ACSAssessmentSummaryResponse (
    val apiVersion: String?,
    val assessmentId: String?,
    val assessmentSubTitle: String?,
    val attemptId: String?,
    val dateDueTimestamp: String?,
    val assessmentName: String?,
    val assessmentTitle : String?,
    val assessmentSummary: AssessmentSummary?,
    val assessmentType: String?,
    val settings: Settings?,
    val mode: String?,
    val items: ArrayList<Items>?,
    val assessmentStatus: String?,
    val pointsEarned: Float = 0.0f,
    val maxAttempts: Int = 0,
    val maxPoints: Float = 0.0f,
    val description: Description?,
    val percentScore: Float = 0.0f,
    val notifications: Notifications? = null
)
