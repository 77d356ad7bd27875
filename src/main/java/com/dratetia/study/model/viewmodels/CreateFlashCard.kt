/*
 * Creates one flash card on the server from a question and a single answer, then folds the created
 * card into the view model's state. On success the returned card updates the card count, the
 * current deck data, the card list and, outside the deck screen, the term list, before the
 * callback runs on the main thread.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This function is created for creating a new flash card. This function calls create falsh card api.
 */

suspend fun StudyPrepViewModel.createFlashCardCoroutine(
    answer: String,
    question: String,
    deckId: String,
    isFromDeckScreen: Boolean,
    createFlashcardListIntenal: MutableLiveData<List<StudyPrepFlashCard>>,
    cardCallback: CardView2
){

    val networkInterface: StudyPrepInterface = studyInterface
    val answerObj = StudyPrepAnswer(true, 1, value = answer)
    val answersList: ArrayList<StudyPrepAnswer> = ArrayList()
    answersList.add(answerObj)
    // creatorId is forced with !!, so a missing user or user id throws here, before the try block,
    // and escapes this function.
    val questionObj: StudyPrepQuestion = StudyPrepQuestion(
        answers = answersList,
        deckId = deckId,
        question = question,
        creatorId =userInfo?.userId!!)

    val questionsList: ArrayList<StudyPrepQuestion> = ArrayList()
    questionsList.add(questionObj)
    val data: StudyPrepFlashCard = StudyPrepFlashCard(
        deckId = deckId,
        questions = questionsList
    )
    try {
        val response: NetworkResult<StudyPrepFlashCard?> =
            networkInterface.createFlashCard(tenantId, tenantKey, "application/json", data)
        if (response is NetworkResult.Success<*>) {
            newCardCountForCurrentDeck ++
            val mDeck = response.data as StudyPrepFlashCard?
            val card = mDeck?.questions?.get(0)
            val descArrayList = studyPrepFlashcardData?.questions?.toMutableList()
            descArrayList?.add(card!!)
            studyPrepFlashcardData =
                studyPrepFlashcardData?.copy(deckId =card?.deckId!! , questions = descArrayList?.toList()!!)
            if (!isFromDeckScreen){
                val terms = studyPrepFlashcardData?.copy(deckId =card?.deckId!! , questions = descArrayList?.toList()!!)?.transform()
                termDefSetLiveData.postValue(terms)
            }

            // The view model's own mutable list is posted, not a copy, so observers hold the same
            // list that later add calls change.
            studyPrepCardList.add(response.data!!)
            createFlashcardListIntenal.postValue(studyPrepCardList)
            withContext(Dispatchers.Main) {
                createFlashCardSuccess(cardCallback)
            }
        } else if (response is NetworkResult.Failure) {
            withContext(Dispatchers.Main) {
                createFlashCardFailure(cardCallback, response)
            }
        }
    } catch (ex: java.lang.Exception) {
        ex.printStackTrace()
    }
}
