package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvivik.flashcards.lib.ui.callback.CardView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes the card on the server, then drops it from the cached deck and refreshes the card view;
 * any exception, including a failed !! below, is only printed.
 */
suspend fun StudyPrepViewModel.deleteCard(termDef: TermDef, newNoteFlashcard: MutableLiveData<StudyPrepFlashCard>, cardCallback: CardView) {
    // The path here starts with a slash while deleteDeck's does not, so the two URLs differ in how
    // they join baseUrl.
    val url = baseUrl + "/api/v2/questions/{questionId}".replace("{questionId}", termDef.id)
    try {
        when (val response = studyInterface.deleteCard(url, tenantId, tenantKey)) {
            is NetworkResult.Success -> {
                // The !! calls below throw if no deck is cached or the id is absent; the catch
                // swallows that after the server delete has already succeeded.
                var updatedFlashCardData = studyPrepFlashcardData
                updatedFlashCardData!!.let { flashcardData ->
                    flashcardData.questions!!.let { questionList ->
                        val questionToBeDeleted =
                                questionList.firstOrNull { it.id == termDef.id }!!
                        val questionToBeDeletedIndex = questionList.indexOf(questionToBeDeleted)
                        val updatedQuestionList: MutableList<StudyPrepQuestion> =
                                questionList.toMutableList()
                        // The list is copied before removal so the cached deck's original list is
                        // never changed in place.
                        updatedQuestionList.removeAt(questionToBeDeletedIndex)

                        updatedFlashCardData =
                                flashcardData.copy(
                                        deckId = currentDeckId!!,
                                        questions = updatedQuestionList.toList()
                                )
                        studyPrepFlashcardData = updatedFlashCardData
                        newNoteFlashcard.postValue(studyPrepFlashcardData!!)
                        // postValue is asynchronous, so the value read on Main below may still be
                        // the pre-delete set.
                        termDefSetLiveData.postValue(updatedFlashCardData?.transform())

                        withContext(Dispatchers.Main) {
                            cardCallback.setDeckTitle()
                            termDefSetLiveData.value?.let { cardCallback.updateDeckListItem(it) }
                            // The cast to ArrayList relies on toMutableList returning an
                            // ArrayList; a null set leaves termDefData null.
                            cardCallback.termDefData =
                                    termDefSetLiveData.value
                                            ?.termDefList
                                            ?.toMutableList() as
                                    ArrayList<TermDef>?
                            cardCallback.setTermDefList()

                            // A positive delete position steps back to the previous card; position
                            // zero or less resets to the first card.
                            if (cardCallback.findDeletePosition.value > 0) {
                                cardCallback.reclickPreviousPosition()
                            } else {
                                cardCallback.setAtFirstCard()
                            }
                            cardCallback.flipToFrontCard()
                        }
                    }
                }
            }
            is NetworkResult.Failure -> {

                // UI callbacks run on Main because this function may be resumed on a background
                // dispatcher.
                withContext(Dispatchers.Main) {
                    cardCallback.showDeckCard(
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
