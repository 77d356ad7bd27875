package com.dratetia.assessment.common.view

/**
 * Implemented by the activity hosting a TDX assessment: the fragment puts the question subtitle
 * into the host's toolbar and hands the finished assessment back to it.
 */
interface AssessmentHostCallback {
    /**
     * Accepts a null subtitle as well as text.
     */
    fun setToolbarSubtitle(subtitle: String?)

    fun finishAssessment()
}
