/*
 * Needs a current deck id; without one it returns before making any request. The card is sent as a
 * StudyPrepFlashCard with one question, whose single answer holds the definition. The question in
 * the response, or the sent one when the body has none, replaces the question with the same id in
 * studyPrepFlashcardData. The LiveData are posted from the calling thread, while the callback runs
 * under Dispatchers.Main.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the edited term and definition of one card of the current deck. The cached deck takes the
 * question the server returns, and unless the edit came from a note the deck's terms are posted
 * again so the card list shows the change.
 */
suspend fun StudyPrepViewModel.editFlashcardCoroutine(
    termDef: TermDef,
    isNote: Boolean,
    result: MutableLiveData<StudyPrepFlashCard>,
    cardCallback: CardView2
) {
    val deckId = currentDeckId ?: return
    val question = StudyPrepQuestion(
        deckId = deckId,
        answers = listOf(StudyPrepAnswer(true, 1L, value = termDef.definition.toString())),
        creatorId = userId,
        question = termDef.term.toString(),
        id = termDef.id
    )
    // The current time in milliseconds goes into updatedAt, so 12345 gives
    // "...multiple?updatedAt=12345" and each save uses a new URL.
    val url = baseUrl + "api/v2/questions/multiple?updatedAt={time}"
        .replace("{time}", System.currentTimeMillis().toString())
    try {
        when (val response = studyInterface.editFlashCard(url, tenantId, tenantKey, "application/json",
            StudyPrepFlashCard(deckId, listOf(question)))) {
            is NetworkResult.Success -> {
                val edited = response.data?.questions?.firstOrNull() ?: question
                val cached = studyPrepFlashcardData
                if (cached != null) {
                    // Questions are matched by id; when none matches, the cached deck keeps the
                    // same questions in a new copy.
                    studyPrepFlashcardData = cached.copy(questions = cached.questions.map {
                        if (it.id == edited.id) edited else it
                    })
                    // An edit made from a note skips the refresh of the term list, and a missing
                    // cache skips it as well.
                    if (!isNote) {
                        termDefSetLiveData.postValue(studyPrepFlashcardData?.transform(deckId))
                    }
                }
                result.postValue(StudyPrepFlashCard(deckId, listOf(edited)))
                withContext(Dispatchers.Main) {
                    cardCallback.showMessage("Success")
                }
            }
            is NetworkResult.Failure -> {
                withContext(Dispatchers.Main) {
                    cardCallback.showCard("Failed", "Action failed. Please try again later", response.code)
                }
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}
