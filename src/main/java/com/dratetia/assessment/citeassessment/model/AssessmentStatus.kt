/*
 * Pairs each assessment state with a display label and a button caption.
 */
package com.dratetia.assessment.citeassessment.model

enum class AssessmentStatus(val value: String, val buttonText: String) {
    NOT_STARTED("Not started", "Start"),
    IN_PROGRESS("In progress", "Continue"),
    /**
     * Shares the label "Completed" with COMPLETED, so the value alone cannot tell these apart.
     */
    SCORE_PENDING("Completed", "Score Pending..."),
    COMPLETED("Completed", "Review"),
    INCOMPLETE("Incomplete", "Review"),
    NOT_AVAILABLE("Not available", "Not Available"),
    BLOCKED("Blocked", ""),
    SUBMITTED("Submitted", "Submitted")
}
