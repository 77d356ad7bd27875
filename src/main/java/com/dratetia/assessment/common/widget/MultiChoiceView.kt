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

/**
 * Wraps an inner ChoiceView, receives its choice callbacks, keeps the selection in McqData and
 * reports it to the item listener.
 */
class MultiChoiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ChoiceView(context, attrs, defStyle), ChoiceView.ChoiceListener,
    AssessmentPresenter, AssessmentCard.AssessmentCardItem {
    private lateinit var displayItem: SingleDisplayItem
    private var mcqData2 = McqData()
    /**
     * setCardPosition and setOnItemListener must be called, and bindData must run, before any
     * callback or findAnswer, or these lateinit fields throw.
     */
    private lateinit var assessmentCardItemUpdate: LifecycleCallbacks
    private lateinit var cardPositionData: CardPositionData
    private lateinit var onAssessmentItemsListener: ItemActionListener
    /**
     * Kept in step with mcqData2.selectedChoiceIndexes: an index and its id are added and removed
     * together.
     */
    private val selectedChoiceIds = ArrayList<String>()
    private val choiceView: ChoiceView

    enum class ProgressStatus {
        IN_PROGRESS, COMPLETED
    }

    /**
     * Selections are cleared before the choices are set again, so a rebind never carries over
     * picks from a previous question.
     */
    private fun refreshChoices() {
        // reset previous state
        if (mcqData2.selectedChoiceIndexes.isNotEmpty()) {
            mcqData2.selectedChoiceIndexes.clear()
        }
        if (selectedChoiceIds.isNotEmpty()) {
            selectedChoiceIds.clear()
        }
        if (mcqData2.choices != null) {
            val choicesReady = mcqData2.isAnswered
            choiceView.setCardPosition(cardPositionData)
            choiceView.setIsChallengingQuestion(displayItem.isChallengingQuestion)
            choiceView.setData(
                mcqData2, this, choicesReady,
                displayItem.isAttempted, displayItem.isRapidViewQuestion
            )
            // Choices can be picked only when the question is not challenging, not a previous
            // attempt and not already answered; the same rule goes to the model and the view.
            mcqData2.choiceEnabled = !displayItem.isChallengingQuestion && !displayItem.isPreviousAttemptQuestion && !choicesReady
            choiceView.setChoiceEnabled(!displayItem.isChallengingQuestion && !displayItem.isPreviousAttemptQuestion && !choicesReady)
        }
    }

    /**
     * Flattens each choice's text entry feedback map into one Inputs entry per key carrying its
     * user response; with no maps the input array is empty.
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
  * A match with an empty description is only stored, not forwarded to the choice view; nothing
  * happens once choices are disabled.
  */
 override    fun submitAttempt(matchSpan: TextMatch?) {
        if (matchSpan != null && mcqData2.choiceEnabled) {
            mcqData2.clickableSpanEvent = matchSpan
            if (!TextUtils.isEmpty(matchSpan.description)) {
                mcqData2.clickableSpanEvent = matchSpan
                choiceView.setAttempt(matchSpan)
                choiceView.submitAttempt(matchSpan)
            } else {
                mcqData2.clickableSpanEvent = matchSpan
            }
        }
    }

    override fun applyAnswer(
        bitmap: Bitmap?,
        eqLabel: String,
        latex: String,
        clickableSpanEvent: TextMatch
    ) {
        mcqData2.clickableSpanEvent = clickableSpanEvent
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
     * Checking a box appends its index and id; unchecking removes only the first match of each.
     * Example: indexes [0, 2] join to "0,2", and no selection gives "".
     */
    override fun onAnswerChanged(
        inAnswer: Boolean, checkboxIndex: String, checkboxId: String,
        questionAttemptedStatus: String
    ) {
        if (inAnswer) {
            mcqData2.selectedChoiceIndexes.add(checkboxIndex)
            selectedChoiceIds.add(checkboxId)
        } else {
            if (mcqData2.selectedChoiceIndexes.isNotEmpty() && mcqData2.selectedChoiceIndexes.contains(
                    checkboxIndex
                )
            ) {
                val index1: Int = mcqData2.selectedChoiceIndexes.indexOf(checkboxIndex)
                mcqData2.selectedChoiceIndexes.removeAt(index1)
            }
            if (selectedChoiceIds.isNotEmpty() && selectedChoiceIds.contains(
                    checkboxId
                )
            ) {
                val index1: Int = selectedChoiceIds.indexOf(checkboxId)
                selectedChoiceIds.removeAt(index1)
            }
        }
        mcqData2.multiChoiceSelectIndices = if (mcqData2.selectedChoiceIndexes.isNotEmpty()) AssessmentTextRenderer.getInstance()
            .joinStrings(mcqData2.selectedChoiceIndexes.toTypedArray(), ",") else ""
        mcqData2.multiChoiceSelectIds = if (selectedChoiceIds.isNotEmpty()) AssessmentTextRenderer.getInstance()
            .joinStrings(selectedChoiceIds.toTypedArray(), ",") else ""
        mcqData2.isChoiceSelected = mcqData2.selectedChoiceIndexes.isNotEmpty()
        onAssessmentItemsListener.onMcqAnswered(
            mcqData2,
            mcqData2.multiChoiceSelectIndices,
            cardPositionData.cardPosition
        )
        // Every selection change stops the lifecycle callbacks after the listener is told.
        assessmentCardItemUpdate.stop()
    }

    override fun onChoiceSet(index: Int) {
        mcqData2.singleChoiceSelectIndex = index
    }

    /**
     * Appends without checking for duplicates and does not update the joined strings or notify the
     * listener.
     */
    override fun onTextEntryChanged(indices: String, ids: String) {
        mcqData2.selectedChoiceIndexes.add(indices)
        selectedChoiceIds.add(ids)
    }

    override fun onChoiceChosen(id: Int) {
        mcqData2.singleChoiceSelectIndex = id
        mcqData2.isChoiceSelected = true
        onAssessmentItemsListener.onMcqSelected(
            mcqData2,
            mcqData2.singleChoiceSelectIndex,
            cardPositionData.cardPosition
        )
        assessmentCardItemUpdate.stop()
    }

    override fun onCorrectnessChanged(correctness: Boolean) {
        mcqData2.isAnsweredCorrect = correctness
    }

    /**
     * Only a selected result is reported, but the callbacks stop either way.
     */
    override fun onChoiceEvaluated(choiceId: Int, selectionStatus: Boolean) {
        mcqData2.singleChoiceSelectIndex = choiceId
        mcqData2.isChoiceSelected = selectionStatus
        if (mcqData2.isChoiceSelected) onAssessmentItemsListener.onMcqSelected(
            mcqData2,
            mcqData2.singleChoiceSelectIndex,
            cardPositionData.cardPosition
        )
        assessmentCardItemUpdate.stop()
    }

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

   /**
    * The rapid view top margin is set only for rapid view questions; other bindings leave the
    * existing layout params.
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
        // Throws ClassCastException when the data is not McqData.
        mcqData2 = assessmentData as McqData
        refreshChoices()
    }

    /**
     * Builds two McqAnswerData objects from the same state: data fills the request input and model
     * becomes rawData.
     */
    override fun findAnswer(assessmentData: AssessmentData): AnswerData {
        // Reported through onRangeChanged as 1 when a single choice index exists and -1 when
        // selectedIndex is -1.
        var correctIndex = 1
        displayItem.setAttempted(true)
        val data = McqAnswerData()
        data.id = mcqData2.id
        if (mcqData2.isSingleSelect) {
            // Single select needs choices to be non-null and singleChoiceSelectIndex to be a valid
            // position, or this throws.
            data.selectedAnswer = mcqData2.choices!![mcqData2.singleChoiceSelectIndex].id
            data.selectedIndex = mcqData2.singleChoiceSelectIndex
        } else {
            data.selectedIndices = mcqData2.multiChoiceSelectIndices
            data.selectedAnswer = mcqData2.multiChoiceSelectIds
        }
        var choice: Choice? = null
        if (mcqData2.choices != null) {
            val choiceArrayList = ArrayList<HashMap<String, FeedBack>>()
            for (c in mcqData2.choices!!) {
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
        // The index is copied into the request only when it is not -1, and the indices only when
        // they are non-empty.
        if (-1 != data.selectedIndex) {
            inputData.selectedIndex = data.selectedIndex
        } else {
            correctIndex = -1
        }
        if (!TextUtils.isEmpty(data.selectedIndices)) {
            inputData.selectedIndices = data.selectedIndices
        }
        fillInputFeedback(data, inputData)
        currentItem.inputData = inputData
        val model = McqAnswerData()
        model.id = mcqData2.id
        if (mcqData2.isSingleSelect) {
            model.selectedAnswer = mcqData2.choices!![mcqData2.singleChoiceSelectIndex].id
            model.selectedIndex = mcqData2.singleChoiceSelectIndex
        } else {
            model.selectedIndices = mcqData2.multiChoiceSelectIndices
            model.selectedAnswer = mcqData2.multiChoiceSelectIds
        }
        if (mcqData2.choices != null) {
            val choiceArrayList = ArrayList<HashMap<String, FeedBack>>()
            for (c in mcqData2.choices!!) {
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

    override fun currentAssessment(): AssessmentData {
        mcqData2.questionAttemptedStatus = choiceView.questionAttemptedStatus
        return mcqData2
    }

    /**
     * Restores the enabled state first, because submitAttempt does nothing while choices are
     * disabled.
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

    init {
        val thisView = inflate(context, R.layout.new_view_multi_choice, this)
        choiceView = thisView.findViewById(R.id.choiceView_mcq)
    }
}
