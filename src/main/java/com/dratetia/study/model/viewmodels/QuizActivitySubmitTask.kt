/*
 * Sends one study activity for a deck to the study service and logs the outcome. When refreshDeck
 * is set and a term set is already loaded, it also posts recommendations rebuilt from the response
 * into the view model's recommendations LiveData.
 */
package com.dratetia.study.model.viewmodels

import android.util.Log
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.prep.StudyPrepActivity
import com.dratetia.study.model.prep.StudyPrepActivityRequest
import com.dratetia.study.network.NetworkResult

internal class QuizActivitySubmitTask(
    private val deckId: String,
    private val activity: StudyPrepActivity,
    private val refreshDeck: Boolean,
    private val viewModel: StudyPrepViewModel,
    private val recommendation: StudyRecommendation,
    private val termDef: TermDef,
    private val activityType: StudyActivityType,
    private val score: Int
) {
    suspend fun run() {
        // The !! throws if user info or its user id is null. This happens before the try, so the
        // exception reaches the caller.
        val activityRequest = StudyPrepActivityRequest(
            deckId, viewModel.userInfo?.userId!!,
            listOf(activity), null, null, refreshDeck
        )
        try {
            when (val result = viewModel.studyInterface.submitPrepActivity(activityRequest)) {
                is NetworkResult.Success -> {
                    val set: TermDefSet? = viewModel.termDefSetLiveData.value
                    // A success with a null body throws here and is caught below, where it is
                    // logged as an error.
                    val activityResponse = result.data!!
                    // Recommendations are rebuilt only when the caller asked for a refresh and the
                    // term-set LiveData already holds a value. Otherwise the response is only
                    // logged.
                    if (refreshDeck && set != null) {
                        viewModel.recommendationsLiveData.postValue(
                            viewModel.prepareRecommendation(
                                set, activityResponse.recommendation, false
                            )
                        )
                    }
                    Log.d(
                        "StudyPrepViewModel",
                        "Submitted activity! - $activityResponse"
                    )
                }

                is NetworkResult.Failure -> {
                    Log.e("StudyPrepViewModel", "onError Submitted activity")
                }

                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions are printed and logged but not rethrown, so the caller cannot tell a
            // submit failed.
            Log.e("StudyPrepViewModel", "onError Submitted activity$e")
        }
    }
}
