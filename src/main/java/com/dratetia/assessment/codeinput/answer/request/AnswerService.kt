/*
 * Declares how a code-input answer is loaded and submitted. Neither method returns a value: an
 * implementation reports the loading state, the fetched answer, the submit response or a failure
 * through AnswerListener callbacks, which the caller must implement.
 */
package com.dratetia.assessment.codeinput.answer.request

import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.utils.ProgramType

interface AnswerService {
    fun fetchAnswer(
        attemptId: String,
        activityId: String,
        questionId: String?,
        programType: ProgramType?
    )

    /**
     * answerData is nullable, so an implementation has to decide what a call without data does.
     */
    fun submitAnswer(
        attemptId: String,
        activityId: String,
        questionId: String?,
        programType: ProgramType?,
        answerData: AnswerData?
    )

    // Implemented by the hosting view to receive the loading state and the results.
    interface AnswerListener {
        fun setLoading(isLoading: Boolean)
        fun onServiceFailed(error: ServerErrorResponse)
        fun onSubmitFailed()
        fun showAnswer(answer: ShowAnswer)
        fun showSubmitResult(response: JsonElement)
    }
}
