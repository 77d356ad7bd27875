package com.dratetia.assessment.presenter2

import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.utils.ProgramType

/**
 * Contract between a view and the presenter that fetches CITE assessment data for it.
 */
interface CiteAssessmentPresenter {
    /**
     * Fetches the summary for the assessment.
     *
     * @param urn The assessment whose summary is fetched
     * @param programType The program type determines the server used to fetch the summary.
     * @param policyUrl Sent along with the summary request
     */
    fun fetchSummary(urn: String, programType: ProgramType?, policyUrl: String?)

    /**
     * Fetches the full assessment details, based on the given program type (e.g. GLP)
     *
     * @param programType The program type determines the server used to fetch the assessment data.
     */
    fun fetchDetails(attemptId: String, activityId: String, programType: ProgramType?)

    /**
     * Takes care of any housekeeping required before this object is destroyed.
     */
    fun onDestroy()

    /**
     * The view passed to the presenter implementation only receives these callbacks when it
     * implements this interface; otherwise fetches are skipped.
     */
    interface CiteAssessmentView {

        /**
         * What to do when the assessment summary is loaded
         */
        fun onSummaryLoaded(summary: AssessmentSummaryResponse?)

        /**
         * What to do when the assessment details are loaded
         */
        fun onDetailsLoaded(details: JsonElement?)

        /**
         * Error handling method when there was a problem fetching from the server
         */
        fun onFetchError(error: ServerErrorResponse)
    }
}
