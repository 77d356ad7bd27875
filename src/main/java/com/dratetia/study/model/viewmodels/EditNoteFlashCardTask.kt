/*
 * Turns one term and definition into a one-question edit request, sends it to the flashcard edit
 * endpoint, and reports how it went. run() reads the deck type, user id, base URL and tenant
 * credentials from the view model. On success it posts the first returned question into the shared
 * LiveData and shows a success message. On failure it shows a failure card with the error code.
 * Exceptions are printed and swallowed, so the caller never sees an error.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EditNoteFlashCardTask(
    private val viewModel: StudyPrepViewModel,
    private val termDef: TermDef,
    private val deckId: String,
    private val editNoteFlashcard: MutableLiveData<StudyPrepQuestion>,
    private val cardCallback: CardView2
) {
    suspend fun run() {
        val answerString: String = termDef.definition.toString()

        // The definition's text becomes the only answer in the list sent to the service.
        val answerItem = StudyPrepAnswer(true, 1L, value = answerString)
        val answers = ArrayList<StudyPrepAnswer>()
        answers.add(answerItem)
        // Practice decks keep the raw HTML text of the term
        val term: String =
            if (viewModel.currentDeck?.deckType === DeckType.PRACTICE) {
                // An HTML-typed term in a practice deck sends its text field. Any other type, and
                // any deck that is not a practice deck, uses the term's toString().
                if (termDef.term.type == "HTML") termDef.term.text
                else termDef.term.toString()
            } else termDef.term.toString()
        val question = StudyPrepQuestion(
            deckId = this.deckId,
            answers = answers,
            creatorId = viewModel.userId,
            question = term,
            id = termDef.id
        )
        val questionArray = ArrayList<StudyPrepQuestion>()
        questionArray.add(question)
        val request = StudyPrepFlashCard(deckId, questionArray)
        // The {time} placeholder becomes the current epoch time in milliseconds. The false
        // argument makes the match case-sensitive.
        val apiEndpoint =
            "api/v2/questions/multiple?updatedAt={time}".replace(
                "{time}",
                System.currentTimeMillis().toString(),
                false
            )
        try {
            val service = viewModel.studyInterface
            when (val result =
                service.editFlashCard(
                    viewModel.baseUrl + apiEndpoint,
                    viewModel.tenantId,
                    viewModel.tenantKey,
                    "application/json",
                    request
                )) {
                is NetworkResult.Success -> {
                    // Only the first returned question is used. A null body or question list posts
                    // null, while an empty list makes get(0) throw, and the catch below only
                    // prints that.
                    val editedQuestion: StudyPrepQuestion? = result.data?.questions?.get(0)
                    editNoteFlashcard.postValue(
                        editedQuestion
                    )
                    // Card callbacks run on the main dispatcher because run() may be on a
                    // background one. postValue above needs no switch.
                    withContext(Dispatchers.Main) { updateEditNoteFlashCard(this@EditNoteFlashCardTask) }
                }

                is NetworkResult.Failure -> {
                    withContext(Dispatchers.Main) {
                        cardCallback.showCard(
                            "Failed",
                            "Action failed. Please try again later",
                            result.code
                        )
                    }
                }

                else -> {}
            }
        } catch (e: Exception) {
            // Any exception, including one from the request or from indexing the reply, is printed
            // and dropped. The card callback is not told.
            e.printStackTrace()
        }
    }

    /**
     * Takes the task as a parameter even though it is a member, and only shows the fixed success
     * text.
     */
    private fun updateEditNoteFlashCard(task: EditNoteFlashCardTask) {
        task.cardCallback.showMessage("Success")
    }
}
