/*
 * Callbacks for embedded assessment data, which may be null, or for a failed load.
 */
package com.dratetia.assessment.listener

import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData

interface EmbeddedAssessmentListener {
    fun onAssessmentLoaded(embeddedAssessmentData: EmbeddedAssessmentData?)
    fun onAssessmentFailed()
}
