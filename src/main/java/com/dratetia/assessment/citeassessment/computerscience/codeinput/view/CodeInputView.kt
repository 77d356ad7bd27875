/*
 * Presents one code-input or code-compile question inside an assessment card, using a MediaView to
 * draw the editor. bindData stores the display item and its CodeInputData and registers this view
 * as the editor and compile-submission callback. It then copies the editor settings into the data
 * and pushes the answer state back into each matching editor. Edits arrive through onEvent and are
 * stored per editor id in userResponseHashMap, which findAnswer later turns into a request item.
 * The lateinit fields must be filled through bindData, setOnItemListener and setCardPosition
 * before any method that reads them runs.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.google.gson.JsonElement
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeInputRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeInputRequestItem.CodeInputContentItem
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.widget.AssessmentCard
import com.dratetia.assessment.contract2.AssessmentPresenter
import com.dratetia.assessment.contract2.LifecycleCallbacks
import com.dratetia.assessment.callbacks.ResponseCallbacks
import com.dratetia.assessment.callbacks.TrackingCallback
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.display.items.FeedbackHelper
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.writing.view.MediaView

class CodeInputView(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attr, defStyleAttr, defStyleRes), AssessmentPresenter,
    AssessmentCard.AssessmentCardItem, TrackingCallback, ResponseCallbacks {
    private lateinit var displayItem: SingleDisplayItem
    private lateinit var codeInputData: CodeInputData
    /**
     * Lifecycle hooks from the card, started in onReady and stopped whenever the editor reports an
     * edit.
     */
    private var assessmentCardItemUpdate: LifecycleCallbacks? = null
    private lateinit var cardPositionData: CardPositionData
    private lateinit var onAssessmentItemsListener: ItemActionListener
    /**
     * Copied into each matching editor only when non-null, so a null here leaves the editor's own
     * value unchanged.
     */
    private var platformType: ProgramType? = null
    private val mediaView: MediaView

    /**
     * Reading this before setCardPosition throws, because the backing field is lateinit.
     */
    val cardPosition: CardPositionData
        get() = cardPositionData

    /**
     * Inflates the layout through a wrapper that carries the assessment style of the current
     * theme, so the inflated views pick up that style; the layout is attached to this FrameLayout.
     */
    init {
        val assessmentStyle = ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
        val themedContext = ContextThemeWrapper(context, assessmentStyle)
        val rootView = inflate(themedContext, R.layout.root_code_view, this)
        mediaView = rootView.findViewById(R.id.assessment_media_view)
    }

    /**
     * Chooses which lines the editor shows and whether it is editable, based on the item's
     * progress. An answered item is locked. If it is a simple question answered wrongly, it shows
     * the correct answer only while the feedback switch is on and the user's own answer otherwise;
     * every other answered case shows the correct answer. An attempted item stays editable unless
     * it belongs to a previous attempt, and an untouched item is editable with any saved response.
     */
    private fun applyAnswerState() {
        var responseData: List<String>? = null
        if (displayItem.isAnswered) {
            if (codeInputData.isSimple && !codeInputData.isAnsweredCorrect) {
                if (codeInputData.isFeedbackSwitchChecked) {
                    responseData = codeInputData.correctAnswerHashMap?.get(codeInputData.id)
                }
                else {
                    responseData = codeInputData.userResponseHashMap?.get(codeInputData.id)
                }
            } else {
                responseData = codeInputData.correctAnswerHashMap?.get(codeInputData.id)

                //Even if we give correct answer as an empty one, we should be able to show user response rather than give as blank.
                if (codeInputData.isAnsweredCorrect && (responseData == null || responseData.isEmpty())) {
                    responseData = codeInputData.userResponseHashMap?.get(codeInputData.id)
                }
            }
            applyEditorResponse(false, responseData)
        }
        else if (displayItem.isAttempted) {
            // Responses from a previous attempt are shown read-only; the current attempt can still
            // be edited.
            val codeEditable = !displayItem.isPreviousAttemptQuestion
            responseData = codeInputData.userResponseHashMap?.get(codeInputData.id)
            applyEditorResponse(codeEditable, responseData)
        }
        else {
            responseData = codeInputData.userResponseHashMap?.get(codeInputData.id)
            applyEditorResponse(true, responseData)

            if (codeInputData.inputType?.contains("codeCompile") == true && responseData.toString().trim().isEmpty()) {
                applyEditorResponse(true, null)
            }
        }

        // Runs after the editor entries were updated above, so the list is shown with the values
        // just set.
        mediaView.showDataList(codeInputData.questionData)
    }

    /**
     * Copies isSimple and inputType from this question's editor entry into codeInputData.
     * applyAnswerState branches on both, so this must run first. An entry matches when the
     * question id contains its editorId; for example, id "q7-ed1" matches editorId "ed1".
     */
    private fun applyEditorData() {
        val questionData = codeInputData.questionData
        if (questionData != null && questionData.isNotEmpty()) {
            for (data in questionData) {
                if (data.type != null) {
                    if ("codeInputEditor".equals(data.type, ignoreCase = true)) {
                        val editorViewData = data.codeInputEditorViewData
                        if (editorViewData.editorId?.let { codeInputData.id?.contains(it) } == true) {
                            codeInputData.isSimple = editorViewData.isSimple
                            codeInputData.inputType = editorViewData.inputType
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the given state into each editor entry, matched the same way as in applyEditorData. A
     * null input falls back to the initial code for compile questions, so the editor starts from
     * that code, and to null for plain input. A non-null list is copied into a new mutable list.
     */
    private fun applyEditorResponse(enabled: Boolean, userInput: List<String>?) {
        val questionData = codeInputData.questionData
        if (questionData != null && questionData.isNotEmpty()) {
            for (data in questionData) {
                if (data.type != null) {
                    if ("codeInputEditor".equals(data.type, ignoreCase = true)) {
                        val editorViewData = data.codeInputEditorViewData
                        if (editorViewData.editorId?.let { codeInputData.id?.contains(it) } == true) {
                            if (platformType != null) {
                                editorViewData.platformType = platformType
                            }
                            editorViewData.isEditable = enabled
                            if (userInput == null) {
                                if (codeInputData.inputType?.contains("codeCompile") == true) {
                                    editorViewData.userInput = editorViewData.initialCode
                                }
                                else {
                                    editorViewData.userInput = null
                                }
                            }
                            else {
                                editorViewData.userInput = userInput.toMutableList()
                            }
                            editorViewData.isAnsweredCorrect = codeInputData.isAnsweredCorrect
                            editorViewData.showCorrectAnswer = codeInputData.isFeedbackSwitchChecked
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the card's lifecycle callbacks if they were bound; onEvent stops them again on each
     * edit.
     */
    override fun onReady() {
        if (assessmentCardItemUpdate != null) {
            assessmentCardItemUpdate?.start()
        }
    }

    /**
     * Receives the compile result. FeedbackHelper applies it to the display item before the
     * listener is told the item is finished.
     */
    override fun onResponse(type: String, session: JsonElement, exception: String) {
        if (session != null) {
            FeedbackHelper.applyCodeCompileResponse(displayItem, session, type, exception)

            onAssessmentItemsListener.onFinished()
        }
    }

    /**
     * Records an edit from the editor, creating the response map on first use. The entered flag
     * follows whether the text is empty, even on answered items. The lines are stored only while
     * the item is unanswered, split on newlines, so a two-line entry becomes a list of two
     * strings.
     */
    override fun onEvent(editorId: String, value: String) {
        if (codeInputData.userResponseHashMap == null) {
            codeInputData.userResponseHashMap = HashMap()
        }

        codeInputData.isCodeInputEntered = !TextUtils.isEmpty(value)

        if (!displayItem.isAnswered) {
            if (value != null) {
                codeInputData.userResponseHashMap?.set(editorId, value.split("\n"))
            }
        }

        if (assessmentCardItemUpdate != null) {
            assessmentCardItemUpdate?.stop()
        }
    }

    /**
     * Resets the compile feedback for the last CodeInputData found in the display item's list,
     * then signals the listener, even when the list is empty.
     */
    override fun onDone() {
        val dataList = displayItem.assessmentDataList
        if (dataList != null && dataList.isNotEmpty()) {
            if (dataList.size > 0) {
                lateinit var codeInputData: CodeInputData
                for (assessmentData in dataList) {
                    if (assessmentData is CodeInputData) {
                        codeInputData = assessmentData
                    }
                }

                val questionID = codeInputData.id
                // Reset the compiler feedback so the run output stays hidden
                val quizFeedBack = FeedBack()
                val quizFeedBackHashMap = codeInputData.quizFeedBackHashMap
                if (questionID != null) {
                    quizFeedBackHashMap?.set(questionID, quizFeedBack)
                    quizFeedBack.questionType = "codeCompile"
                    quizFeedBack.compilerFeedback = SpannableStringBuilder()
                    quizFeedBack.codeCompileRunStatus = "hide"
                    quizFeedBackHashMap?.set(questionID, quizFeedBack)
                }
            }
        }
        onAssessmentItemsListener.onFinished()
    }

    /**
     * Must run before any other method that touches displayItem or codeInputData. The data is cast
     * to CodeInputData, so any other assessment type fails here. The callbacks are registered
     * before the editors are filled.
     */
    override fun bindData(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: LifecycleCallbacks
    )  {
        this.displayItem = displayItem
        codeInputData = assessmentData as CodeInputData
        this.assessmentCardItemUpdate = assessmentCardItemUpdate

        mediaView.setCodeInputEditorCallback(this)
        mediaView.setCodeCompileSubmissionListener(this)

        applyEditorData()
        applyAnswerState()
    }

    override fun findAnswer(assessmentData: AssessmentData): AnswerData {
        val answerData = AnswerData()

        if (assessmentData is CodeInputData) {
            if (assessmentData.inputType?.contains("codeCompile") == true) {
                val codeCompileRequestItem = CodeCompileRequestItem()

                val userResponseHashMap: MutableMap<String, List<String>?>? =
                    codeInputData.userResponseHashMap
                if (userResponseHashMap != null) {
                    for ((key, value) in userResponseHashMap) {
                        codeCompileRequestItem.id = key
                        codeCompileRequestItem.type = "codeCompile"
                        codeCompileRequestItem.code = value
                    }
                }
                answerData.codeCompileRequestItem = codeCompileRequestItem
            }
            else {
                val codeInputRequestItem = CodeInputRequestItem()

                val items: ArrayList<CodeInputContentItem> = ArrayList()
                val userResponseHashMap: MutableMap<String, List<String>?>? =
                    codeInputData.userResponseHashMap
                if (userResponseHashMap != null) {
                    for ((key, value) in userResponseHashMap) {
                        val item = CodeInputContentItem()
                        item.id = key
                        item.type = "codeInput"
                        item.userResponse = value
                        items.add(item)
                    }
                }
                codeInputRequestItem.codeInputContentItems = items
                answerData.codeInputRequestItem = codeInputRequestItem
            }
        }

        return answerData
    }

    /**
     * Returns a new empty AssessmentData rather than the bound one; saveAssessment likewise does
     * nothing.
     */
    override fun currentAssessment(): AssessmentData {
        return AssessmentData()
    }

    override fun saveAssessment(assessmentData: AssessmentData) {
        // do nothing
    }

    /**
     * Re-runs applyAnswerState so the editors match the item's current answered or attempted
     * state, for example locking them once answered.
     */
    override fun submit()  {
        applyAnswerState()
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * onDone and onResponse call this listener, so it must be set before either of them fires.
     */
    override fun setOnItemListener(onAssessmentItemsListener: ItemActionListener)  {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    /**
     * Stored for applyEditorResponse, so a new value reaches the editors only the next time that
     * method runs.
     */
    override fun setPlatformType(platformType: ProgramType?) {
        this.platformType = platformType
    }
}
