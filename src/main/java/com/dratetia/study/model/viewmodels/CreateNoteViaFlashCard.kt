/*
 * Creates one flash card tied to a location reference, posts the created card to the caller's
 * LiveData and reports the outcome through the card callback on the main thread. The reference's
 * optional string fields are normalized first, then wrapped with the single answer into one
 * question in one deck, as in createFlashCardCoroutine. Unlike that function, it leaves the view
 * model's deck data, card list and card count untouched.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData
import com.melvivik.flashcards.lib.ui.callback.CardView2
import com.dratetia.study.api.StudyPrepInterface
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyPrepAnswer
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StudyPrepViewModel.createNoteViaFlashCardCoroutine(
   answer: String,
  locationReference:LocationReference,
   question: String,
    deckId: String,
   newNoteflashcard:MutableLiveData<StudyPrepFlashCard>,
  cardCallback: CardView2
){

    // Tenant id, tenant key and later creatorId come from userInfo with !!; a null user or null
    // field throws here, outside the try, so no callback fires.
    val tenantId = userInfo?.tenantId!!
    val tenantKey = userInfo?.tenantKey!!
    val networkInterface: StudyPrepInterface = studyInterface
    val answerObj =StudyPrepAnswer(true, 1, value = answer)

    val answersList: ArrayList<StudyPrepAnswer> = ArrayList()
    answersList.add(answerObj)

    // Each step below tests the original reference but copies from the accumulated result, so all
    // the nullings add up. Example: type "" and pageId "p1" give type null and pageId "p1", and a
    // field that is already null stays null.
    var newLocationReference = locationReference.copy()

    newLocationReference = if (locationReference.type.isNullOrEmpty()){
        newLocationReference.copy(type = null)
    }else{
        newLocationReference
    }
    newLocationReference = if (locationReference.courseId.isNullOrEmpty()){
        newLocationReference.copy(courseId = null)
    }else{
        newLocationReference
    }
    newLocationReference = if (locationReference.courseIdType.isNullOrEmpty()){
        newLocationReference.copy(courseIdType = null)
    }else{
        newLocationReference
    }
    newLocationReference = if (locationReference.courseSectionId.isNullOrEmpty()){
        newLocationReference.copy(courseSectionId = null)
    }else{
        newLocationReference
    }
    newLocationReference = if (locationReference.courseSectionIdType.isNullOrEmpty()){
        newLocationReference.copy(courseSectionIdType = null)
    }else{
        newLocationReference
    }
    newLocationReference = if (locationReference.pageId.isNullOrEmpty()){
        newLocationReference.copy(pageId = null)
    }else{
        newLocationReference
    }

    newLocationReference = if (locationReference.selectedText.isNullOrEmpty()){
        newLocationReference.copy(selectedText = null)
    }else{
        newLocationReference
    }

    newLocationReference = if (locationReference.modificationDt.isNullOrEmpty()){
        newLocationReference.copy(modificationDt = null)
    }else{
        newLocationReference
    }

    val questionObj = StudyPrepQuestion(
        answers = answersList,
        deckId = deckId,
        question = question,
        locationReference = newLocationReference,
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

        // Success posts the returned card with !!, so a null body throws and is caught below.
        if (response is NetworkResult.Success) {
            newNoteflashcard.postValue(response.data!!)
            withContext(Dispatchers.Main) {
                cardCallback.showError( "Success")
            }
        } else if (response is NetworkResult.Failure) {
            withContext(Dispatchers.Main) {
                // The failure path passes the server's response code along with a fixed title and
                // message.
                cardCallback.showCard("Failed", "Action failed. Please try again later", response.code)
            }
        }
    } catch (ex: java.lang.Exception) {
        ex.printStackTrace()
    }
}
