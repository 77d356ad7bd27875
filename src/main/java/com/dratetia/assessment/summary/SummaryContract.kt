/*
 * Pairs a summary fetch, keyed by assessment id and policy URL, with the view callbacks for
 * loading, results and errors.
 */
package com.dratetia.assessment.summary

import com.dratetia.assessment.citeassessment.model.CiteAssessment

interface SummaryContract {
    fun fetchSummary(assessmentId: String, policyURL: String)

    interface SummaryView {
        fun onAssessmentLoaded(assessment: CiteAssessment)
        fun showLoading()
        fun hideLoading()
        fun showError(errorMessage: String)
    }
}
