/*
 * Deletes a question on the server by substituting its id into the URL path and sending the tenant
 * credentials. On success, it removes the question from the cached flashcard data and republishes
 * the data to observers. On failure, it shows an error card on the main thread.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StudyPrepViewModel.deleteCardCoroutine(termDef: TermDef, newNoteFlashcard: MutableLiveData<StudyPrepFlashCard>, cardCallback: CardView2) {
    val url = baseUrl + "api/v2/questions/{questionId}".replace("{questionId}", termDef.id)
    try {
        when (val response = studyInterface.deleteCard(url, tenantId, tenantKey)) {
            is NetworkResult.Success -> {
                // A !! below throws if there is no cached data, no current deck id, or no question
                // with this id. The catch only prints the trace, so nothing is posted or notified.
                var updatedFlashCardData = studyPrepFlashcardData
                updatedFlashCardData!!.let { flashcardData ->
                    flashcardData.questions!!.let { questionList ->
                        val questionToBeDeleted =
                                questionList.firstOrNull { it.id == termDef.id }!!
                        // Only the first question with a matching id is removed: with ids [a, b,
                        // c], deleting b drops index 1 and leaves [a, c].
                        val questionToBeDeletedIndex = questionList.indexOf(questionToBeDeleted)
                        val updatedQuestionList: MutableList<StudyPrepQuestion> =
                                questionList.toMutableList()
                        updatedQuestionList.removeAt(questionToBeDeletedIndex)

                        updatedFlashCardData =
                                flashcardData.copy(
                                        deckId = currentDeckId!!,
                                        questions = updatedQuestionList.toList()
                                )
                        studyPrepFlashcardData = updatedFlashCardData
                        // postValue works from any thread, and this branch does not switch to
                        // Main. termDefSetLiveData gets the same reduced data in transformed form.
                        newNoteFlashcard.postValue(studyPrepFlashcardData!!)
                        termDefSetLiveData.postValue(updatedFlashCardData?.transform())

                        notifyDeleteSuccess(cardCallback)
                    }
                }
            }
            is NetworkResult.Failure -> {

                withContext(Dispatchers.Main) {
                    cardCallback.showCard(
                            "Failed",
                            "Action failed. Please try again later",
                            response.code
                    )
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
