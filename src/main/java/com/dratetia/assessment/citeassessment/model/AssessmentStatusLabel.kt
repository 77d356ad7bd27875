/*
 * Maps each status label to its display text, including late and past-due states.
 */
package com.dratetia.assessment.citeassessment.model

enum class AssessmentStatusLabel(val status: String) {
    NOT_STARTED("Not started"),
    IN_PROGRESS("In progress"),
    COMPLETED("Completed"),
    LATE("Late"),
    PAST_DUE("Past due"),
    SUBMITTED("Submitted")
}
