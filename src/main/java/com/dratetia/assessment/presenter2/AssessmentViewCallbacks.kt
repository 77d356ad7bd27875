package com.dratetia.assessment.presenter2

/**
 * Callback for a selection made in the assessment view.
 */
interface AssessmentViewCallbacks {
    /**
     * Processes choice selection
     */
    fun onSelected(choice: String)
}
