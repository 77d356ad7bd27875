/*
 * Wraps a nullable list of Content entries as an assessment's summary.
 */
package com.dratetia.assessment.citeassessment.model

import java.util.ArrayList

data class AssessmentSummary(
    val content: ArrayList<Content>?
)
