/*
 * Shows a fill-in-the-blank assessment card as one TextView whose rich statement is rendered from
 * FibFrData components, with a clickable span per blank. bindData must come first: it stores the
 * lifecycle callback, display item and data, renders the statement and seeds answeredQuestionsMap
 * from the stored feedback map. When a blank is answered through onChoiceSelected,
 * onEquationAnswered or onTextEntered, the clicked span's id is captured and its answered flag
 * updated. The item listener is then notified, the statement rebuilt and the callback's stop
 * invoked. findAnswer and currentAssessment read the same feedback map to build answer inputs and
 * correctness.
 */
package com.dratetia.assessment.common.view.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.widget.AssessmentCard.AssessmentCardItem
import com.dratetia.assessment.contract2.AssessmentPresenter
import com.dratetia.assessment.contract2.LifecycleCallbacks
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.attempt.TextMatch
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.utils.AssessmentTextRenderer
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.RichTextBuilder
import com.dratetia.assessment.utils.ThemeSettings

import java.util.ArrayList
import java.util.HashMap

class FibFrCardView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), AssessmentCardItem, AssessmentPresenter {

    /**
     * Set through setCardPosition and lateinit, so it must be set before bindData, the answer
     * callbacks, findAnswer or getCardPosition read it.
     */
    private lateinit var cardPositionData: CardPositionData

    /**
     * The answer callbacks dereference this with !!, so setOnItemListener must run before any
     * blank is answered; findAnswer skips it when null.
     */
    private var itemListener: ItemActionListener? = null

    //Display Item of fill in the blank from Quizzes.
    private lateinit var displayItem: SingleDisplayItem

    //This view holding contents.
    private val contentView: TextView

    /**
     * Assigned only by buildStatement when components exist; renderContent and the answer
     * callbacks build the displayed text from it.
     */
    private lateinit var tdxSpanBuilder: RichTextBuilder

    /**
     * Id of the blank last clicked, taken from the span data's title; it carries over between
     * callbacks when no span data arrives.
     */
    private var currentQuestionId: String? = null

    /**
     * Set in bindData; each answer callback calls its stop after redrawing the statement.
     */
    private var updateCallback: LifecycleCallbacks? = null

    /**
     * Replaced by bindData with the cast AssessmentData; its answeredQuestionsMap is handed to the
     * item listener as the same map object.
     */
    private var fibFrData: FibFrData = FibFrData()


    /**
     * Inflates the layout under a theme wrapper chosen from the current theme, so the content view
     * picks up the assessment style.
     */
    init {
        val themedContext =
            ContextThemeWrapper(
                context,
                ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
            )
        contentView = View.inflate(themedContext, R.layout.card_fib_fr, this).findViewById(R.id.fib_content)
    }

    override fun submit() {
    }

    /**
     * Rebuilds the span builder from the components, primary text color and feedback map, so each
     * blank reflects its stored answer; with no components the previous builder is kept.
     */
    private fun buildStatement() {
        val components = fibFrData.fibFrComponents
        if (components.isNotEmpty()) {
            tdxSpanBuilder = AssessmentTextRenderer.getInstance().renderCellData(
                context,
                components,
                ContentSpanHelper.getPrimaryTextColorRes(),
                fibFrData.quizFeedBackHashMap,
                false,
                null
            )
        }
    }

    /**
     * Shows the statement with link movement so blank spans receive clicks and no highlight shows
     * on press; reads cardPositionData, so setCardPosition must precede bindData.
     */
    private fun renderContent() {
        buildStatement()
        fibFrData.statement = tdxSpanBuilder
        val richStatement = tdxSpanBuilder.build()
        ContentSpanHelper.tintStickerSpans(richStatement, context)
        contentView.setText(richStatement, TextView.BufferType.SPANNABLE)
        contentView.movementMethod = LinkMovementMethod.getInstance()
        contentView.highlightColor = Color.TRANSPARENT
        contentView.tag = cardPositionData
        // A previous-attempt question is made read-only by removing the movement method and
        // clickability after the text is set.
        if (displayItem.isPreviousAttemptQuestion) {
            contentView.movementMethod = null
            contentView.isClickable = false
            contentView.linksClickable = false
        }
    }

    /**
     * Stores the id of the clicked span; keeps the current id when no span data is given.
     * @param data clickable span data.
     */
    private fun captureQuestionId(data: TextMatch?) {
        data?.let {
            currentQuestionId = data.title
            data.subtitle
        }
    }

    /**
     * Seeds answered flags for each non-empty id. With no or empty feedback map every id is false;
     * feedback with userIndex -1 and not answered counts only if it has a text response (response
     * "x" gives true, "" gives false); every other case is true.
     */
    private fun markAnsweredQuestions(
        allQuestions: HashMap<String?, FeedBack>?,
        idList: List<String>?
    ) {
        if (idList?.isNotEmpty() == true) {
            for (questionId in idList) {
                if (!TextUtils.isEmpty(questionId)) {
                    var answer = allQuestions?.get(questionId)
                    if (answer == null) answer = FeedBack()
                    if (allQuestions == null || allQuestions.size <= 0) {
                        fibFrData.answeredQuestionsMap[questionId] = false
                    } else if (answer.userIndex == -1 && !answer.isAnswered) {
                        fibFrData.answeredQuestionsMap[questionId] =
                            !TextUtils.isEmpty(answer.userResponse) || answer.isAnswered
                    } else {
                        fibFrData.answeredQuestionsMap[questionId] = true
                    }

                }
            }
        }
    }

    /**
     * Handles an inline choice pick: the blank counts as answered only when a choice with a
     * non-empty type was given, then the listener gets the choice index and full answered map
     * before the redraw.
     */
    fun onChoiceSelected(userResponse: String, choice: TdxChoice?, choiceId: Int, clickableSpanEvent: TextMatch) {
        captureQuestionId(clickableSpanEvent)
        currentQuestionId?.let {
            fibFrData.answeredQuestionsMap[it] = choice != null && !TextUtils.isEmpty(choice.type)
        }

        itemListener!!.onInteractiveAnswered(
            choiceId,
            "",
            currentQuestionId,
            fibFrData.answeredQuestionsMap,
            cardPositionData
        )
        buildStatement()
        fibFrData.statement = tdxSpanBuilder
        val richStatement = tdxSpanBuilder.build()
        ContentSpanHelper.tintStickerSpans(richStatement, context)
        contentView.text = richStatement
        updateCallback!!.stop()
    }

    /**
     * Handles an equation entry: the blank is answered only when both label and LaTeX are
     * non-empty; the label goes as the response, the LaTeX as the result, and index -1 means no
     * choice.
     */
    fun onEquationAnswered(
        eqImage: Bitmap?,
        eqLabel: String,
        latex: String,
        clickableSpanEvent: TextMatch
    ) {
        captureQuestionId(clickableSpanEvent)
        currentQuestionId?.let {
            if (TextUtils.isEmpty(latex) || TextUtils.isEmpty(eqLabel)) {
                resources.getString(R.string.tdx_question_type_answer)
                fibFrData.answeredQuestionsMap[it] = false
            } else {
                fibFrData.answeredQuestionsMap[it] = true
            }
            itemListener!!.onInteractiveAnsweredWithResult(
                -1,
                eqLabel,
                currentQuestionId,
                fibFrData.answeredQuestionsMap,
                cardPositionData,
                latex
            )

            buildStatement()
            fibFrData.statement = tdxSpanBuilder

        }
        // Runs even when no question id is known, redrawing whatever the builder last held.
        val richStatement = tdxSpanBuilder.build()
        ContentSpanHelper.tintStickerSpans(richStatement, context)
        contentView.text = richStatement
        updateCallback!!.stop()
    }

    /**
     * Handles typed text: an empty entry marks the blank unanswered, and the text is sent as both
     * response and result with index -1.
     */
    fun onTextEntered(textEntry: String, clickableSpanEvent: TextMatch) {
        captureQuestionId(clickableSpanEvent)
        currentQuestionId?.let {
            if (TextUtils.isEmpty(textEntry)) {
                resources.getString(R.string.tdx_question_type_answer)
                fibFrData.answeredQuestionsMap[it] = false
            } else {
                fibFrData.answeredQuestionsMap[it] = true
            }
            itemListener!!.onInteractiveAnsweredWithResult(
                -1,
                textEntry,
                currentQuestionId,
                fibFrData.answeredQuestionsMap,
                cardPositionData,
                textEntry
            )
            buildStatement()
            fibFrData.statement = tdxSpanBuilder

        }
        val richStatement = tdxSpanBuilder.build()
        ContentSpanHelper.tintStickerSpans(richStatement, context)
        contentView.text = richStatement
        updateCallback!!.stop()
    }

    /**
     * Throws if setCardPosition has not run yet, since the field is lateinit.
     */
    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    override fun bindData(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: LifecycleCallbacks
    ) {
        updateCallback = assessmentCardItemUpdate
        this.displayItem = displayItem
        this.fibFrData = assessmentData as FibFrData
        renderContent()
        markAnsweredQuestions(fibFrData.quizFeedBackHashMap, fibFrData.interactiveIds)
    }

    /**
     * Marks the item attempted and builds one input per non-null feedback entry. A selected index
     * gives an inlineChoiceInteraction; a non-empty response gives textEntryInteraction,
     * overriding the type when both exist. Example: userIndex 2 with response "abc" yields
     * textEntryInteraction carrying selectedIndex 2 and userResponse "abc".
     */
    override fun findAnswer(assessmentData: AssessmentData): AnswerData {
        val answerList: MutableList<CheckAnswerRequest.Inputs> = ArrayList()
        displayItem.isAttempted = true
        val quizFeedBackHashMap: HashMap<String?, FeedBack>? =
            fibFrData.quizFeedBackHashMap
        // Stays -1 when no entry has a choice or text; otherwise holds 3 or 2 from the last entry
        // in map iteration order and is reported as the card's progress.
        var progressType = -1
        val answerData = AnswerData()
        if (quizFeedBackHashMap != null) {
            for (entry in quizFeedBackHashMap.entries) {
                val key = entry.key
                val item = quizFeedBackHashMap[key]
                if (item != null) {
                    val input = CheckAnswerRequest.Inputs()
                    val inData = CheckAnswerRequest.InputData()
                    input.id=key
                    val userIndex = item.userIndex
                    val choiceResponse = item.userResponse
                    if (-1 != userIndex) {
                        inData.selectedIndex = userIndex
                        input.type = "inlineChoiceInteraction"
                        progressType = 3
                    }
                    if (!TextUtils.isEmpty(choiceResponse)) {
                        inData.userResponse =choiceResponse
                        input.type = "textEntryInteraction"
                        progressType = 2
                    }
                    input.inputData =inData
                    answerList.add(input)
                }
            }
        }
        answerData.answerList = answerList
        itemListener?.run {
            onProgressChanged(cardPositionData.cardPosition, progressType)
        }
        return answerData
    }

    /**
     * Refreshes answered flags and correctness before returning the data. An empty id or missing
     * feedback map marks the id unanswered; feedback with a correct answer sets isAnsweredCorrect,
     * and the loop stops at the first incorrect one, so for ids a, b, c with b wrong, c is never
     * checked; feedback without a correct answer only defaults an unrecorded id to false.
     */
    override fun currentAssessment(): AssessmentData {
        val answers = fibFrData.quizFeedBackHashMap
        val interactiveIds = fibFrData.interactiveIds
        if (interactiveIds == null || interactiveIds.isEmpty()) return fibFrData
        var feedback: FeedBack?
        for (id in interactiveIds) {
            if (TextUtils.isEmpty(id) || answers == null) {
                fibFrData.answeredQuestionsMap[id] = false
            } else {
                feedback = answers[id]
                if (feedback != null) {
                    if (!TextUtils.isEmpty(feedback.correctAnswer)) {
                        val correct = feedback.isCorrect
                        fibFrData.isAnsweredCorrect = correct
                        if (!correct) break
                    } else if (!fibFrData.answeredQuestionsMap.containsKey(id)) {
                        fibFrData.answeredQuestionsMap[id] = false
                    }
                }
            }
        }
        return fibFrData
    }

    /**
     * Only the clickable span event is copied from the given data; all other fields of fibFrData
     * stay as they are.
     */
    override fun saveAssessment(assessmentData: AssessmentData) {
        fibFrData.clickableSpanEvent = assessmentData.clickableSpanEvent
    }


    override fun setPlatformType(type: ProgramType?) {
        //No Action needed
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    override fun setOnItemListener(itemListener: ItemActionListener) {
        this.itemListener = itemListener
    }
}
