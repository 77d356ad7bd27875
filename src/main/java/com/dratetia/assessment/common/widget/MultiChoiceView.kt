/*
 * Wraps an inflated ChoiceView and registers itself as its listener, turning choice callbacks into
 * changes on the bound McqData and notifying an ItemActionListener and a LifecycleCallbacks.
 * bindData stores the display item and data, then calls refreshChoices, which clears earlier
 * selections and pushes the data and enabled state into the inner view. Multi-select picks collect
 * in two parallel lists that are joined into comma strings, and findAnswer turns the current
 * selection into an AnswerData carrying one check-request input. setCardPosition and
 * setOnItemListener must run before choices are shown or answered, since those lateinit fields are
 * read in refreshChoices and in every selection callback.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dratetia.assessment.R
import com.dratetia.assessment.attempt.TextMatch
import com.dratetia.assessment.contract2.AssessmentPresenter
import com.dratetia.assessment.contract2.LifecycleCallbacks
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.utils.AssessmentTextRenderer
import com.dratetia.assessment.utils.ProgramType

class MultiChoiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ChoiceView(context, attrs, defStyle), ChoiceView.ChoiceListener,
    AssessmentPresenter, AssessmentCard.AssessmentCardItem {
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Starts empty and is replaced by the cast argument in bindData, so callbacks before binding
     * change a throwaway object.
     */
    private var mcqData = McqData()
    private lateinit var assessmentCardItemUpdate: LifecycleCallbacks
    private lateinit var cardPositionData: CardPositionData
    private lateinit var onAssessmentItemsListener: ItemActionListener
    /**
     * Kept in step with mcqData.selectedChoiceIndexes: an index and its id are added and removed
     * together.
     */
    private val selectedChoiceIds = ArrayList<String>()
    /**
     * Assigned once in init from the inflated layout; most calls here delegate to this inner view.
     */
    private val choiceView: ChoiceView

    enum class ProgressStatus {
        IN_PROGRESS, COMPLETED
    }

    /**
     * Clears both selection lists together so indexes and ids stay paired, then configures the
     * inner view only when choices exist. Choices are enabled only when the question is neither
     * challenging nor a previous attempt and not yet answered; an answered question stays locked.
     * The same result goes into mcqData.choiceEnabled, which submitAttempt checks later.
     */
    private fun refreshChoices() {
        // reset previous state
        if (mcqData.selectedChoiceIndexes.isNotEmpty()) {
            mcqData.selectedChoiceIndexes.clear()
        }
        if (selectedChoiceIds.isNotEmpty()) {
            selectedChoiceIds.clear()
        }
        if (mcqData.choices != null) {
            val choicesReady = mcqData.isAnswered
            choiceView.setCardPosition(cardPositionData)
            choiceView.setIsChallengingQuestion(displayItem.isChallengingQuestion)
            choiceView.setData(
                mcqData, this, choicesReady,
                displayItem.isAttempted, displayItem.isRapidViewQuestion
            )
            mcqData.choiceEnabled = !displayItem.isChallengingQuestion && !displayItem.isPreviousAttemptQuestion && !choicesReady
            choiceView.setChoiceEnabled(!displayItem.isChallengingQuestion && !displayItem.isPreviousAttemptQuestion && !choicesReady)
        }
    }

    /**
     * Flattens every feedback map into one Inputs per key, with that key as the id and the mapped
     * FeedBack's userResponse. For example, maps {a} and {b, c} give three Inputs. Inside the
     * inner loop, data names the key, not the parameter. With no maps, inputData becomes an empty
     * array.
     */
    private fun fillInputFeedback(data: McqAnswerData, data1: CheckAnswerRequest.InputData) {
        val hashMapsList = data.feedBackHashMap
        val list = ArrayList<Any>()
        if (hashMapsList != null && hashMapsList.isNotEmpty()) {
            for (hashMap in hashMapsList) {
                val set: Set<String> = hashMap.keys
                for (data in set) {
                    val feedBack = hashMap[data]
                    val currentItem = CheckAnswerRequest.Inputs()
                    val inputData = CheckAnswerRequest.InputData()
                    currentItem.id = data
                    inputData.userResponse = feedBack?.userResponse
                    currentItem.inputData = inputData
                    list.add(currentItem)
                }
            }
        }
        data1.inputData = list.toTypedArray()
    }

     override fun reset() {
         onAssessmentItemsListener.onQuestionChanged()
     }

    override fun submit() {
    }

 /**
  * Does nothing unless a span is given and choices are enabled. The span is stored either way, but
  * it is only forwarded to the inner view when its description is non-empty.
  */
 override    fun submitAttempt(matchSpan: TextMatch?) {
        if (matchSpan != null && mcqData.choiceEnabled) {
            mcqData.clickableSpanEvent = matchSpan
            if (!TextUtils.isEmpty(matchSpan.description)) {
                mcqData.clickableSpanEvent = matchSpan
                choiceView.setAttempt(matchSpan)
                choiceView.submitAttempt(matchSpan)
            } else {
                mcqData.clickableSpanEvent = matchSpan
            }
        }
    }

    override fun applyAnswer(
        bitmap: Bitmap?,
        eqLabel: String,
        latex: String,
        clickableSpanEvent: TextMatch
    ) {
        mcqData.clickableSpanEvent = clickableSpanEvent
        choiceView.applyAnswer(bitmap, eqLabel, latex, clickableSpanEvent)
    }

    override fun setPlatformType(programType: ProgramType?) {
    }

    override fun onInteractiveCompleted(latex: String, latexEdited: Boolean, cardPositionData: CardPositionData) {
        onAssessmentItemsListener.onHintRequested(latex, latexEdited, cardPositionData)
    }

    fun resetChoicesView() {
        choiceView.stopAudio()
    }

    /**
     * A checked box appends its index and id. An unchecked box removes only the first matching
     * entry from each list, each searched on its own. For example, unchecking "2" from ["0","2"]
     * leaves ["0"], so isChoiceSelected stays true. The joined strings are rebuilt after every
     * change and become empty when nothing is left. The listener is then told, and the lifecycle
     * stop() is called.
     */
    override fun onAnswerChanged(
        inAnswer: Boolean, checkboxIndex: String, checkboxId: String,
        questionAttemptedStatus: String
    ) {
        if (inAnswer) {
            mcqData.selectedChoiceIndexes.add(checkboxIndex)
            selectedChoiceIds.add(checkboxId)
        } else {
            if (mcqData.selectedChoiceIndexes.isNotEmpty() && mcqData.selectedChoiceIndexes.contains(
                    checkboxIndex
                )
            ) {
                val index: Int = mcqData.selectedChoiceIndexes.indexOf(checkboxIndex)
                mcqData.selectedChoiceIndexes.removeAt(index)
            }
            if (selectedChoiceIds.isNotEmpty() && selectedChoiceIds.contains(
                    checkboxId
                )
            ) {
                val index: Int = selectedChoiceIds.indexOf(checkboxId)
                selectedChoiceIds.removeAt(index)
            }
        }
        mcqData.multiChoiceSelectIndices = if (mcqData.selectedChoiceIndexes.isNotEmpty()) AssessmentTextRenderer.getInstance()
            .joinStrings(mcqData.selectedChoiceIndexes.toTypedArray(), ",") else ""
        mcqData.multiChoiceSelectIds = if (selectedChoiceIds.isNotEmpty()) AssessmentTextRenderer.getInstance()
            .joinStrings(selectedChoiceIds.toTypedArray(), ",") else ""
        mcqData.isChoiceSelected = mcqData.selectedChoiceIndexes.isNotEmpty()
        onAssessmentItemsListener.onMcqAnswered(
            mcqData,
            mcqData.multiChoiceSelectIndices,
            cardPositionData.cardPosition
        )
        assessmentCardItemUpdate.stop()
    }

    override fun onChoiceSet(index: Int) {
        mcqData.singleChoiceSelectIndex = index
    }

    /**
     * Appends to both lists with no duplicate check, and unlike onAnswerChanged it neither
     * rebuilds the joined strings nor notifies anyone.
     */
    override fun onTextEntryChanged(indices: String, ids: String) {
        mcqData.selectedChoiceIndexes.add(indices)
        selectedChoiceIds.add(ids)
    }

    /**
     * Single-select path: any chosen id counts as a selection and is reported at once.
     */
    override fun onChoiceChosen(id: Int) {
        mcqData.singleChoiceSelectIndex = id
        mcqData.isChoiceSelected = true
        onAssessmentItemsListener.onMcqSelected(
            mcqData,
            mcqData.singleChoiceSelectIndex,
            cardPositionData.cardPosition
        )
        assessmentCardItemUpdate.stop()
    }

    override fun onCorrectnessChanged(correctness: Boolean) {
        mcqData.isAnsweredCorrect = correctness
    }

    /**
     * Reports to the listener only when the choice is selected, but stop() runs in both cases.
     */
    override fun onChoiceEvaluated(choiceId: Int, selectionStatus: Boolean) {
        mcqData.singleChoiceSelectIndex = choiceId
        mcqData.isChoiceSelected = selectionStatus
        if (mcqData.isChoiceSelected) onAssessmentItemsListener.onMcqSelected(
            mcqData,
            mcqData.singleChoiceSelectIndex,
            cardPositionData.cardPosition
        )
        assessmentCardItemUpdate.stop()
    }

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

   /**
    * Rapid-view questions get a fixed top margin on the inner view. The cast throws if
    * assessmentData is not McqData. This must run before findAnswer, which reads displayItem.
    */
   override fun bindData(
        displayItem: SingleDisplayItem, assessmentData: AssessmentData,
        assessmentCardItemUpdate: LifecycleCallbacks
    ) {
        if (displayItem.isRapidViewQuestion) {
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(
                0,
                resources.getDimensionPixelSize(R.dimen.rapid_review_mcq_top_margin),
                0,
                0
            )
            choiceView.layoutParams = layoutParams
        }
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
        this.displayItem = displayItem
        mcqData = assessmentData as McqData
        refreshChoices()
    }

    /**
     * Marks the item attempted, then copies the selection. Single-select indexes into choices with
     * singleChoiceSelectIndex, so null choices or an out-of-range index throw; multi-select copies
     * the joined strings. correctIndex stays 1 unless data.selectedIndex is -1, and it is passed
     * to onRangeChanged before the AnswerData is returned.
     */
    override fun findAnswer(assessmentData: AssessmentData): AnswerData {
        var correctIndex = 1
        displayItem.setAttempted(true)
        val data = McqAnswerData()
        data.id = mcqData.id
        if (mcqData.isSingleSelect) {
            data.selectedAnswer = mcqData.choices!![mcqData.singleChoiceSelectIndex].id
            data.selectedIndex = mcqData.singleChoiceSelectIndex
        } else {
            data.selectedIndices = mcqData.multiChoiceSelectIndices
            data.selectedAnswer = mcqData.multiChoiceSelectIds
        }
        var choice: Choice? = null
        if (mcqData.choices != null) {
            // Keeps only non-empty textEntryFeedback maps; feedBackHashMap is left unset when
            // there are none.
            val choiceArrayList = ArrayList<HashMap<String, FeedBack>>()
            for (c in mcqData.choices!!) {
                choice = c
                val stringFeedBackHashMap = choice.textEntryFeedback
                if (stringFeedBackHashMap != null && stringFeedBackHashMap.isNotEmpty()) {
                    choiceArrayList.add(stringFeedBackHashMap)
                }
            }
            if (choiceArrayList.isNotEmpty()) {
                data.feedBackHashMap = choiceArrayList
            }
        }
        val currentItem = CheckAnswerRequest.Inputs()
        currentItem.id = data.id
        currentItem.type = "multipleChoiceInteraction"
        val inputData = CheckAnswerRequest.InputData()
        if (-1 != data.selectedIndex) {
            inputData.selectedIndex = data.selectedIndex
        } else {
            correctIndex = -1
        }
        // selectedIndices goes into the request only when non-empty, so single-select requests
        // carry just selectedIndex.
        if (!TextUtils.isEmpty(data.selectedIndices)) {
            inputData.selectedIndices = data.selectedIndices
        }
        fillInputFeedback(data, inputData)
        currentItem.inputData = inputData
        // A second McqAnswerData is built from the same fields and becomes rawData, while the
        // request inputs come from the first one.
        val model = McqAnswerData()
        model.id = mcqData.id
        if (mcqData.isSingleSelect) {
            model.selectedAnswer = mcqData.choices!![mcqData.singleChoiceSelectIndex].id
            model.selectedIndex = mcqData.singleChoiceSelectIndex
        } else {
            model.selectedIndices = mcqData.multiChoiceSelectIndices
            model.selectedAnswer = mcqData.multiChoiceSelectIds
        }
        if (mcqData.choices != null) {
            val choiceArrayList = ArrayList<HashMap<String, FeedBack>>()
            for (c in mcqData.choices!!) {
                choice = c
                val stringFeedBackHashMap = choice.textEntryFeedback
                if (stringFeedBackHashMap != null && stringFeedBackHashMap.isNotEmpty()) {
                    choiceArrayList.add(stringFeedBackHashMap)
                }
            }
            if (choiceArrayList.isNotEmpty()) {
                model.feedBackHashMap = choiceArrayList
            }
        }
        val answerModel = AnswerData()
        answerModel.rawData = model
        val inputList = ArrayList<CheckAnswerRequest.Inputs>()
        answerModel.answerList = inputList
        answerModel.cardPositionData = cardPositionData
        inputList.add(currentItem)
        onAssessmentItemsListener.onRangeChanged(cardPositionData.cardPosition, correctIndex)
        return answerModel
    }

    /**
     * Copies the inner view's attempted status first, so the returned data reflects the latest
     * interaction.
     */
    override fun currentAssessment(): AssessmentData {
        mcqData.questionAttemptedStatus = choiceView.questionAttemptedStatus
        return mcqData
    }

    /**
     * Restores the enabled state on the view and replays the saved span. submitAttempt checks this
     * view's own mcqData.choiceEnabled, not the argument's.
     */
    override  fun saveAssessment(assessmentData: AssessmentData) {
        if (assessmentData is McqData) {
            val mcqInputModel = assessmentData
            choiceView.setChoiceEnabled(mcqInputModel.choiceEnabled)
            submitAttempt(mcqInputModel.clickableSpanEvent)
        }
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    override fun setOnItemListener(onAssessmentItemsListener: ItemActionListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    /**
     * Inflates the layout into this view and looks up the inner choice view that the rest of the
     * class delegates to.
     */
    init {
        val thisView = inflate(context, R.layout.new_view_multi_choice, this)
        choiceView = thisView.findViewById(R.id.choiceView_mcq)
    }
}
