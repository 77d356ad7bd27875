package com.dratetia.assessment.contract2

import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.assessment.AssessmentData

/**
 * Presenter that keeps an assessment and its answers.
 */
interface AssessmentPresenter {

    /**
     * Saves the given assessment.
     */
    fun saveAssessment(assessment: AssessmentData)

    /**
     * Returns the answer data for the given assessment.
     */
    fun findAnswer(assessment: AssessmentData): AnswerData

    /**
     * Submits the assessment.
     */
    fun submit()

    /**
     * Returns the current assessment that the presenter knows about.
     */
    fun currentAssessment(): AssessmentData

}
