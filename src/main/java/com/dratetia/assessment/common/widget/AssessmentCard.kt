/*
 * Renders one SingleDisplayItem as a card: setData turns each AssessmentData in the item's list
 * into a child view chosen by its assessmentType, registers each interactive child as an
 * AssessmentPresenter keyed by its view position, and then sets up the submit, edit, next entry,
 * clear and show answer buttons. updateCardsFeedback fills the score title, attempts text, history
 * and show answer buttons and the feedback panel from each item's quizFeedBackMapper. stop()
 * recomputes whether submit and clear are enabled from the current answers. submitAnswers asks
 * each controller for its answer, merges the answers and hands them to the ItemActionListener. The
 * listener, platform type, quiz type and card position must be set before setData, because setData
 * and the helpers it calls read them.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.dratetia.assessment.R
import com.dratetia.assessment.analysis.model.RapidViewQuestionFeedback
import com.dratetia.assessment.analysis.view.RapidViewQuestionFeedbackDialog
import com.dratetia.assessment.attempt.TextMatch
import com.dratetia.assessment.choice.listeners.ChoiceSetListener
import com.dratetia.assessment.sorting2.SortingView
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.TestCaseFeedbackTable
import com.dratetia.assessment.citeassessment.computerscience.codeinput.view.CodeInputView
import com.dratetia.assessment.citeassessment.computerscience.codeinput.view.PopupHelper
import com.dratetia.assessment.citeassessment.model.AssessmentStatus
import com.dratetia.assessment.contract2.AssessmentPresenter
import com.dratetia.assessment.contract2.LifecycleCallbacks
import com.dratetia.assessment.common.view.AssessmentTableView
import com.dratetia.assessment.common.view.AssessmentTableView2
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.view.TableGridView
import com.dratetia.assessment.common.view.card.FibFrCardView
import com.dratetia.assessment.common.view.card.FillInBlankFormulaView
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.matching.view.MatchingQuestionView
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.DisplayCardUtil
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.events.EventCallback
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.utils.AppUtils
import com.dratetia.assessment.utils.AssessmentTextRenderer
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.DialogHelper
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ReaderTheme
import com.dratetia.assessment.utils.RichTextBuilder
import com.dratetia.assessment.utils.ViewUtils2
import com.dratetia.assessment.vocab.models.VocabData
import com.dratetia.assessment.vocab.models.VocabSentence
import com.dratetia.assessment.v1.vocabquestion.VocabQuestionCard
import java.util.ArrayList
import java.util.HashMap

/**
 * The card is also its own click listener for the buttons, its own LifecycleCallbacks passed to
 * every child in bindData, and the checked listener of the feedback switch, so every child can
 * call back into start() and stop().
 */
class AssessmentCard(
    context: Context,
    attributeSet: AttributeSet? = null,
    defAttrStyle: Int = 0
) : FrameLayout(context, attributeSet, defAttrStyle), View.OnClickListener, LifecycleCallbacks,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned only in setData; any method that reads it earlier throws
     * UninitializedPropertyAccessException, which is why the feedback switch is unchecked before
     * its listener is attached in init.
     */
    private lateinit var assessmentDataList: List<AssessmentData>
    /**
     * Keyed by viewPosition, the child index in viewList; type 6 text items and unhandled types
     * get no entry, so lookups for them return null and the safe calls skip them.
     */
    private var cardControllers = HashMap<Int, AssessmentPresenter>()
    /**
     * Also holds the plain text views of type 6 items, so it can have keys that cardControllers
     * lacks.
     */
    private val viewsByPosition = HashMap<Int, View>()
    /**
     * Read in addCardView and onClick without a check, so setOnItemListener must run before
     * setData or the first addCardView throws.
     */
    private lateinit var onAssessmentItemsListener: ItemActionListener

    private val scoreTitle: TextView
    private val submitButton: Button
    private val editButton: Button
    private val showAnswerButton: Button
    private val nextEntryButton: Button
    private val clearAllButton: Button
    private var buttonLayout: LinearLayout?
    private val viewList: LinearLayout
    private val attemptsText: TextView
    private val attemptHistoryButton: ImageView
    private val feedbackLayout: RelativeLayout
    private val feedbackTitle: TextView
    private val feedbackDynamicContent: RelativeLayout
    private val feedbackExpandButton: ImageView
    private val feedbackContentContainer: LinearLayout
    private val feedbackSwitchLayout: RelativeLayout
    private val feedbackSwitch: Switch
    /**
     * Set only by the non-code branch of updateFeedbackContent; while true, onClick ignores taps
     * on the feedback container so the empty panel cannot be toggled.
     */
    private var codeInputFeedbackEmpty = false
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Set by the table, graph and show answer paths; nothing here resets it, so once true it stays
     * true and the end of setData keeps the submit button's own layout.
     */
    private var editButtonShown = false
    /**
     * Recorded by the show answer dialog and copied into AnswerData.isShowAnswerButtonEnabled by
     * submitAnswers, so the listener can tell a normal submit from one made after choosing to see
     * the answer.
     */
    private var showAnswerButtonEnabled = false
    private var rootCardView: CardView?
    private val rapidViewFeedbackLayout: RelativeLayout
    /**
     * Rebuilt by updateFeedbackContent each time non-code feedback has text; onClick matches it so
     * taps on the rendered feedback text also collapse or expand the panel.
     */
    private var textDisplayLayout: LinearLayout? = null
    /**
     * Stays -1 until setCardPosition; setData copies it into every item's cardPosition and every
     * CardPositionData, so it must be set before setData.
     */
    private var cardPosition: Int = -1
    /**
     * When true, toggleContent hides the feedback body and shows the expand icon; when false the
     * body is shown with the collapse icon, which matches the initial ic_collapse image set in
     * init.
     */
    private var isContentVisible = false
    /**
     * Only used when building the rapid view feedback dialog in showFeedback.
     */
    private var seeResult = false
    private var rapidViewFeedbackListener: EventCallback? = null
    private var choiceBottomSheetListener: ChoiceSetListener? = null
    /**
     * Only ProgramType.GLP and ProgramType.ILP enable the attempt history and show answer buttons;
     * null leaves both hidden or untouched.
     */
    private var platformType: ProgramType? = null
    /**
     * Compared case-insensitively to "chaptertest", "quiz" and "test"; null counts as practice
     * mode in isPracticeMode and as not quiz mode in isQuizMode.
     */
    private var quizType: String? = null

    /**
     * Handles the show answer dialog: the positive button records the choice, hides the keyboard
     * and submits right away; any other button clears the flag and closes the dialog without
     * submitting.
     */
    private val confirmDialogListener =
        DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    showAnswerButtonEnabled = true
                    ViewUtils2.hideKeyboard(ContentSpanHelper.scanForActivity(context))
                    submitAnswers()
                }
                else -> {
                    showAnswerButtonEnabled = false
                    dialog.dismiss()
                }
            }
        }

    /**
     * Inflates the card layout into this FrameLayout, then looks up each view and registers this
     * card as the listener of every button, so onClick can tell them apart by identity.
     */
    init {
        inflate(context, R.layout.layout_assessment_card, this)
        cardControllers = HashMap()
        scoreTitle = findViewById(R.id.text_assessment_score_title)
        submitButton = findViewById(R.id.button_assessment_submit)
        submitButton.setOnClickListener(this)
        editButton = findViewById(R.id.button_assessment_edit)
        editButton.setOnClickListener(this)
        showAnswerButton = findViewById(R.id.button_assessment_see_answer)
        showAnswerButton.setOnClickListener(this)
        nextEntryButton = findViewById(R.id.button_assessment_next_entry)
        nextEntryButton.setOnClickListener(this)
        buttonLayout = findViewById(R.id.assessment_button_layout)
        clearAllButton = findViewById(R.id.button_assessment_clear_all)
        clearAllButton.setOnClickListener(this)
        viewList = findViewById(R.id.view_frame_holder_list)
        attemptsText = findViewById(R.id.no_of_attempts)
        attemptHistoryButton = findViewById(R.id.attempt_history)
        attemptHistoryButton.setOnClickListener(this)
        feedbackLayout = findViewById(R.id.assessment_feedback)
        feedbackTitle = findViewById(R.id.feedback_title)
        feedbackDynamicContent = findViewById(R.id.feedback_dynamic_content_description)
        feedbackDynamicContent.setOnClickListener(this)
        feedbackExpandButton = findViewById(R.id.feedback_expand_collapse_button)
        feedbackExpandButton.setImageResource(R.drawable.ic_collapse)
        feedbackContentContainer = findViewById(R.id.feedback_content_container)
        feedbackContentContainer.setOnClickListener(this)
        feedbackSwitchLayout = findViewById(R.id.feedback_switch_layout)
        feedbackSwitch = findViewById(R.id.feedback_switch)
        feedbackSwitch.setThumbResource(R.drawable.feedback_switch_thumb)
        // The switch track is a TwoLabelDrawable holding both labels, while textOn and textOff
        // below give the thumb text for each state.
        feedbackSwitch.setTrackDrawable(
            TwoLabelDrawable(
                context,
                R.string.switch_my_answers,
                R.string.switch_correct_answers
            )
        )
        feedbackSwitch.textOn = context.getString(R.string.switch_correct_answers)
        feedbackSwitch.textOff = context.getString(R.string.switch_my_answers)
        feedbackSwitch.showText = true
        // The switch is unchecked before its listener is attached below, so building the card
        // fires no onCheckedChanged, which would read assessmentDataList before setData assigns
        // it.
        feedbackSwitch.isChecked = false
        feedbackSwitch.setSwitchTextAppearance(context, R.style.feedbackSwitchTextAppearance)
        feedbackSwitch.setOnCheckedChangeListener(this)
        rootCardView = findViewById<CardView>(R.id.rootAssessmentCardView)
        rapidViewFeedbackLayout = findViewById(R.id.rapidViewFeedbackLayout)
    }

    /**
     * Wires one interactive child: position, platform and data are set before the listener, the
     * presenter is stored under index, and the view is appended last. Because setData passes
     * viewList.childCount as index, the stored key equals the child's index once it is appended.
     * The casts require every AssessmentCardItem passed here to be both an AssessmentPresenter and
     * a View, or they throw ClassCastException.
     */
    private fun addCardView(
        assessmentView: AssessmentCardItem,
        data: AssessmentData,
        singleDisplayItem: SingleDisplayItem,
        cardPosition: Int,
        index: Int
    ) {
        assessmentView.setCardPosition(CardPositionData(cardPosition, index))
        platformType?.let {
            assessmentView.setPlatformType(it)
        }
        assessmentView.bindData(singleDisplayItem, data, this@AssessmentCard)
        assessmentView.setOnItemListener(onAssessmentItemsListener)
        // This entry is what updateCardsFeedback, submitAnswers, stop-driven refreshes and
        // dispatchSpanToData later use to reach the child by viewPosition.
        cardControllers[index] = assessmentView as AssessmentPresenter
        viewsByPosition[index] = assessmentView as View
        viewList.addView(assessmentView)
    }

    /**
     * Keeps only types 7, 5 and 20 and returns the type of the last one in list order, or -1 when
     * there is none. Example: types [6, 1, 7, 5] give 5; types [1, 6] give -1, which sends setData
     * to its else branch and stop().
     */
    private fun findLastInteractiveType(): Int? {
        val typeList =
            assessmentDataList.map { data -> data.assessmentType }.filter { type ->
                type == 7 || type == 5 || type == 20
            }
        var lastType = -1
        typeList.forEach { type ->
            lastType = type
        }
        return lastType
    }

    /**
     * Returns the last item whose type is exactly type, or null when none matches; setData and the
     * next entry button use it to find the last table or graph.
     */
    private fun findLastDataOfType(type: Int): AssessmentData? {
        var d: AssessmentData? = null
        val lastTypeInstanceList =
            assessmentDataList.filter { data ->
                data.assessmentType == type
            }
        lastTypeInstanceList.forEach {
            d = it
        }
        return d
    }

    /**
     * Same filter as findLastInteractiveType but returns the item itself; the edit button uses it,
     * so with both a table and a graph the later one in the list wins.
     */
    private fun findLastInteractiveData(): AssessmentData? {
        var d: AssessmentData? = null
        val lastTypeInstanceList =
            assessmentDataList.filter { data ->
                data.assessmentType == 7
                        || data.assessmentType == 5
                        || data.assessmentType == 20
            }
        lastTypeInstanceList.forEach {
            d = it
        }
        return d
    }

    /**
     * Gives the edit button a fixed 42dp height and the shared horizontal padding; used when the
     * submit button is hidden outside practice mode, so the edit button stands alone.
     */
    private fun setEditButtonPadding() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            ContentSpanHelper.dpToPx(42)
        )
        editButton.layoutParams = layoutParams
        editButton.setPadding(
            context.resources.getDimension(R.dimen.assessment_button_padding_left_right)
                .toInt(),
            0,
            context.resources.getDimension(R.dimen.assessment_button_padding_left_right)
                .toInt(),
            0
        )
    }

    private fun updateFeedbackContent(
        correctnessTitle: String,
        feedbackMessage: PopupItem?,
        isCorrect: Boolean,
        feedback: FeedBack?
    ) {
        feedbackTitle.text = AppUtils.fromHtml(correctnessTitle)
        feedbackTitle.setTextColor(
            ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentViewProblemStmtTextColor)
        )

        updateContentDescription()
        // Kotlin's nullable String.equals returns false for a null receiver, so a null feedback or
        // questionType always takes the else branch.
        if (feedback?.questionType.equals("codeInput", true) ||
            feedback?.questionType.equals("codeCompile", true)
        ) {
            ViewUtils2.showViews(
                findViewById<LinearLayout>(R.id.codeinput_feedback),
                feedbackExpandButton
            )
            ViewUtils2.hideView(feedbackDynamicContent)
            if (feedback?.questionType.equals(
                    "codeCompile",
                    true
                ) && feedback?.codeCompileType.equals(resources.getString(R.string.compile), true)
            ) {
                val drawable = ContextCompat.getDrawable(
                    context,
                    if (isCorrect) R.drawable.ic_mcq_correct_24dp else R.drawable.ic_mcq_incorrect_24dp
                )
                // compoundDrawablePadding is in pixels, so this gap does not scale with screen
                // density.
                feedbackTitle.compoundDrawablePadding = 10
                feedbackTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            } else {
                feedbackTitle.compoundDrawablePadding = 0
                feedbackTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            // A null compilerFeedback leaves the message view as it was; only an empty one hides
            // it.
            if (feedback != null) {
                val compilerFeedback = feedback.compilerFeedback
                if (compilerFeedback != null) {
                    if (compilerFeedback.isNotEmpty()) {
                        ViewUtils2.showView(findViewById<TextView>(R.id.codeinput_feedback_message))
                        findViewById<TextView>(R.id.codeinput_feedback_message).setText(
                            compilerFeedback,
                            TextView.BufferType.SPANNABLE
                        )
                        // Horizontal scrolling with ScrollingMovementMethod lets long compiler
                        // lines scroll sideways instead of wrapping; the touch listener returns
                        // false, so the TextView still handles every touch itself.
                        findViewById<TextView>(R.id.codeinput_feedback_message).setHorizontallyScrolling(true)
                        findViewById<TextView>(R.id.codeinput_feedback_message).movementMethod =
                            ScrollingMovementMethod()
                        findViewById<TextView>(R.id.codeinput_feedback_message).setOnTouchListener { _, _ ->
                            false
                        }
                    } else
                        ViewUtils2.hideView(findViewById<TextView>(R.id.codeinput_feedback_message))
                }
            }

            if (feedback != null) {
                val compilerMessageScroll = feedback.compilerMessages
                if (compilerMessageScroll != null) {
                    if (compilerMessageScroll.isNotEmpty()) {
                        ViewUtils2.showViews(
                            findViewById<TextView>(R.id.codeinput_compiler_title),
                            findViewById<TextView>(R.id.codeinput_compiler_message)
                        )

                        if (feedback.questionType.equals(
                                "codeCompile",
                                true
                            ) && feedback.codeCompileType.equals(resources.getString(R.string.run), true)
                        ) {
                            ViewUtils2.hideView(findViewById<TextView>(R.id.codeinput_compiler_title))
                        }

                        findViewById<TextView>(R.id.codeinput_compiler_message).text = compilerMessageScroll
                        findViewById<TextView>(R.id.codeinput_compiler_message).setHorizontallyScrolling(true)
                        findViewById<TextView>(R.id.codeinput_compiler_message).movementMethod =
                            ScrollingMovementMethod()

                        findViewById<TextView>(R.id.codeinput_compiler_message).setOnTouchListener { _, _ ->
                            false
                        }
                        // For the user input run type the correctness title and expand button are
                        // hidden as well, leaving just the compiler output.
                        if (feedback.isCodeCompileRunUserInputType) {
                            ViewUtils2.hideViews(feedbackTitle, feedbackExpandButton)
                        }
                    } else
                        ViewUtils2.hideViews(
                            findViewById<TextView>(R.id.codeinput_compiler_title),
                            findViewById<TextView>(R.id.codeinput_compiler_message)
                        )
                }
            }

            if (feedback != null) {
                val test_case_feedback_list = feedback.testCaseFeedbackTable
                if (test_case_feedback_list != null) {
                    if (test_case_feedback_list.size > 0) {
                        // Old rows are removed first so a repeated call does not stack a second
                        // header and second set of rows.
                        findViewById<TableLayout>(R.id.codeInputFeedbackTestTable).removeAllViewsInLayout()
                        // Five columns whose order must match the column index switch in
                        // fillTestCaseTable; the empty second header sits above the correctness
                        // icon column and gets the narrower image cell width in createTextCell.
                        val headerList = arrayListOf(
                            "Test values",
                            "",
                            "Argument",
                            "Output with correct code",
                            "Output with your code"
                        )
                        addTestTableHeader(headerList)
                        fillTestCaseTable(headerList, test_case_feedback_list)
                        ViewUtils2.showViews(
                            findViewById<TextView>(R.id.codeInputTestCaseTable),
                            findViewById<NestedScrollView>(R.id.codeInputFeedbackTestTableParent)
                        )
                        // Inside this lambda, parent is the card's parent, not the scroll view's.
                        // While a finger moves, that parent is asked not to intercept, so the
                        // table scrolls instead of the outer list; on UP or CANCEL interception is
                        // allowed again. Returning false lets the NestedScrollView still handle
                        // each event.
                        findViewById<NestedScrollView>(R.id.codeInputFeedbackTestTableParent)
                            .setOnTouchListener { _, event ->
                                when (event.action) {
                                    MotionEvent.ACTION_MOVE -> {
                                        parent?.requestDisallowInterceptTouchEvent(true)
                                        false
                                    }
                                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                        parent?.requestDisallowInterceptTouchEvent(false)
                                        false
                                    }
                                    else -> false
                                }
                            }
                    } else
                        ViewUtils2.hideViews(
                            findViewById<TextView>(R.id.codeInputTestCaseTable),
                            findViewById<NestedScrollView>(R.id.codeInputFeedbackTestTableParent)
                        )
                }
            }

            // These checks are substring matches, so any status containing "blocked" or "hide"
            // hides the compiler output, title and expand button, overriding whatever the steps
            // above showed.
            if (feedback?.codeCompileRunStatus?.contains("blocked") == true ||
                feedback?.codeCompileRunStatus?.contains("hide") == true
            ) {
                ViewUtils2.hideViews(
                    findViewById<TextView>(R.id.codeinput_compiler_title),
                    findViewById<TextView>(R.id.codeinput_compiler_message)
                )
                ViewUtils2.hideViews(feedbackTitle, feedbackExpandButton)
            }
        } else {
            // Non-code feedback: when there is text, the panel is rebuilt from it and made
            // tappable; when the list is null or empty, the panel is hidden and
            // codeInputFeedbackEmpty makes onClick ignore taps.
            val dynamicTextComponents = feedbackMessage?.textDataList
            if (dynamicTextComponents != null && dynamicTextComponents.isNotEmpty()) {
                codeInputFeedbackEmpty = false
                ViewUtils2.showViews(
                    feedbackDynamicContent,
                    feedbackExpandButton
                )
                textDisplayLayout = DisplayCardUtil.buildDisplayView(context, dynamicTextComponents)
                textDisplayLayout!!.setOnClickListener(this)
                // Existing children are removed before the new layout is added, so only the latest
                // feedback text is shown.
                feedbackDynamicContent.removeAllViews()
                feedbackDynamicContent.addView(textDisplayLayout)
                ViewUtils2.hideView(findViewById<LinearLayout>(R.id.codeinput_feedback))
            } else {
                codeInputFeedbackEmpty = true
                ViewUtils2.hideViews(
                    feedbackDynamicContent,
                    feedbackExpandButton
                )
                ViewUtils2.hideView(findViewById<LinearLayout>(R.id.codeinput_feedback))
            }
        }
    }

    /**
     * Builds the spoken label as title, then the expand or collapse label, then the part label.
     * Example: partsTotal 3 and cardPosition 2 give a11y_part + "2" + text_button; with one part
     * only text_button is used. While the body is hidden (isContentVisible true) the expand label
     * is read.
     */
    private fun updateContentDescription() {
        val title = feedbackTitle.text
        val partText = if (displayItem.partsTotal > 1) {
            resources.getString(R.string.a11y_part) + cardPosition +
                    resources.getString(R.string.text_button)
        } else {
            resources.getString(R.string.text_button)
        }
        val collapseExpandButton = if (isContentVisible) {
            resources.getString(R.string.a11y_expand_button)
        } else {
            resources.getString(R.string.a11y_collapse_button)
        }
        feedbackContentContainer.contentDescription =
            "$title $collapseExpandButton $partText"
    }

    /**
     * Shows "earned of total" with points as the plural quantity, using the past due plural once
     * the due date has passed. points of 0 is still shown here, unlike the feedback updaters that
     * need points above 0; nongraded items then hide the title.
     */
    private fun updateScore() {
        if (displayItem.points >= 0) {
            scoreTitle.text = resources.getQuantityString(
                if (displayItem.isDuePassed) {
                    R.plurals.past_due_assessment_points
                } else {
                    R.plurals.assessment_points
                },
                displayItem.points,
                formatPoints(displayItem.pointsEarned),
                displayItem.points
            )
            ViewUtils2.showView(scoreTitle)
        }
        if ("nongraded".equals(displayItem.grading, true)) hideScoreTitle()
    }

    /**
     * In chaptertest, quiz and test modes feedback appears only once the item is answered; in any
     * other mode it also appears after an attempt, and submitAnswers sets isAttempted.
     */
    private fun showFeedbackIfNeeded(feedback: FeedBack) {
        if ("chaptertest".equals(quizType, true) || "quiz".equals(quizType, true)
            || "test".equals(quizType, true)
        ) {
            if (displayItem.isAnswered) {
                showFeedback(feedback, feedback.isCorrect)
            }
        } else {
            if (displayItem.isAnswered || displayItem.isAttempted) {
                showFeedback(feedback, feedback.isCorrect)
            }
        }
    }

    /**
     * The button exists only on GLP or ILP, for ordinary questions with a non-empty triesAvailable
     * and at least one try used. It is hidden after a correct first try and enabled only from the
     * second try on. Example: triesUsed 1 and incorrect leaves it visible but disabled at half
     * opacity; triesUsed 3 enables it.
     */
    private fun updateAttemptHistoryButton(feedback: FeedBack) {
        fun disableHistoryButton() {
            attemptHistoryButton.isEnabled = false
            attemptHistoryButton.isClickable = false
            attemptHistoryButton.alpha = 0.5f
        }

        if (feedback.triesAvailable != null && feedback.triesAvailable.isNotEmpty() && feedback.triesUsed > 0
            && (ProgramType.GLP == platformType || ProgramType.ILP == platformType)
            && !displayItem.isLearningAidQuestion && !displayItem.isChallengingQuestion
        ) {
            if ((feedback.triesUsed == 1) && feedback.isCorrect) {
                attemptHistoryButton.visibility = View.GONE
            } else {
                attemptHistoryButton.visibility = View.VISIBLE
            }
            if (feedback.triesUsed > 1) {
                attemptHistoryButton.isEnabled = true
                attemptHistoryButton.isClickable = true
                // onClick reads this tag back as the part id passed to onUrlOpened.
                attemptHistoryButton.tag = feedback.partId
                attemptHistoryButton.alpha = 1f
            } else {
                disableHistoryButton()
            }
        } else {
            attemptHistoryButton.visibility = View.GONE
        }
    }

    /**
     * Applies only on GLP or ILP, outside quiz mode, to ordinary questions. A noOfAttemptLeft of 0
     * or more hides the button; a negative value shows it unless isAnsweredCorrect is true, and
     * enables it only after more than one try. Example: noOfAttemptLeft -1, triesUsed 1,
     * isAnsweredCorrect false shows a disabled button.
     */
    private fun updateShowAnswerButton(feedback: FeedBack, isAnsweredCorrect: Boolean) {
        fun enableShowAnswerButton() {
            showAnswerButton.isEnabled = true
            showAnswerButton.isClickable = true
            showAnswerButton.background =
                ContextCompat.getDrawable(context, R.drawable.button_show_answer_pressed)
            showAnswerButton.setTextColor(
                ContentSpanHelper.getAssessmentsColorRes(
                    context,
                    R.attr.assessmentShowAnswerButtonTextColor
                )
            )
        }

        fun disableShowAnswerButton() {
            showAnswerButton.isEnabled = false
            showAnswerButton.isClickable = false
            showAnswerButton.background =
                ContextCompat.getDrawable(context, R.drawable.button_show_answer_disabled)
            showAnswerButton.setTextColor(
                ContentSpanHelper.getAssessmentsColorRes(
                    context,
                    R.attr.assessmentSecondaryButtonDisabledTextColor
                )
            )
        }

        if ((ProgramType.GLP == platformType) || (ProgramType.ILP == platformType)) {
            if (!displayItem.isLearningAidQuestion && !displayItem.isPreviousAttemptQuestion && !displayItem.isChallengingQuestion &&
                !isQuizMode()
            ) {
                if (feedback.noOfAttemptLeft >= 0) {
                    showAnswerButton.visibility = View.GONE
                } else {
                    if (feedback.triesUsed > 1) {
                        enableShowAnswerButton()
                    } else {
                        disableShowAnswerButton()
                    }
                    if (isAnsweredCorrect) {
                        showAnswerButton.visibility = View.GONE
                    } else {
                        showAnswerButton.visibility = View.VISIBLE
                        // Marking the edit button as shown here keeps setData from resizing the
                        // submit button at its end.
                        editButtonShown = true
                    }
                }
            }
        }
    }

    /**
     * Previous attempt cards swap the tries left view for a tries used label. Example: triesUsed 3
     * shows AppUtils.getOrdinalSuffix(3) followed by the tries_used string. Above 20 tries the
     * label text is not set here, and a correct answer card shows the correct_answer text and
     * hides the feedback panel.
     */
    private fun updateTriesViews(feedback: FeedBack){
        if (displayItem.isPreviousAttemptQuestion) {
            findViewById<RelativeLayout>(R.id.triesLeft).visibility = View.GONE
            findViewById<TextView>(R.id.triesUsed).visibility = View.VISIBLE
            if (feedback.triesUsed <= 20 && !displayItem.isCorrectAnswerCard) {
                findViewById<TextView>(R.id.triesUsed).text =
                    AppUtils.getOrdinalSuffix(feedback.triesUsed).toString() + context.getString(R.string.tries_used)
            }
            if (displayItem.isCorrectAnswerCard) {
                findViewById<TextView>(R.id.triesUsed).text =
                    context.getString(R.string.correct_answer)
                hideFeedbackLayout()
            }
        } else {
            findViewById<RelativeLayout>(R.id.triesLeft).visibility = View.VISIBLE
            findViewById<TextView>(R.id.triesUsed).visibility = View.GONE
        }
    }

    /**
     * Updates the footer for a code input item: attempts text, show answer button for type 25
     * only, history button and tries views, then the score, and finally the correct answer switch
     * for simple type 25 or any type 26 answered incorrectly.
     */
    private fun updateCodeInputFeedback(
        codeInputData: CodeInputData,
        feedback: FeedBack?,
        points: Float
    ) {
        // The earned part is tinted with the points update colour only when the answer is correct
        // and pointsEarned is not 0; otherwise it uses the past due colour. The total is appended
        // untinted. Example: points 2.5 formats as "2.5", while the past due plural uses
        // pointsEarned.toInt(), 2, as its quantity.
        fun updateScoreTitle() {
            val spannableString =
                SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(points)))
            val assessCardTint = ContextCompat.getColor(
                context, if (codeInputData.isAnsweredCorrect)
                    if (displayItem.pointsEarned == 0f) R.color.assessment_past_due_color
                    else R.color.assessment_points_update
                else R.color.assessment_past_due_color
            )
            spannableString.setSpan(
                ForegroundColorSpan(assessCardTint),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            scoreTitle.text = spannableString
            if (displayItem.isDuePassed) {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.past_due_earned_assessment_points,
                            displayItem.pointsEarned.toInt(),
                            formatPoints(displayItem.pointsEarned)
                        )
                    )
                )
            } else {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.earned_assessment_points,
                            displayItem.points,
                            displayItem.points
                        )
                    )
                )
            }
            ViewUtils2.showView(scoreTitle)
        }

        feedback?.apply {
            // A count of 0 or more shows the plural attempts text; any negative count shows
            // unlimited tries, and exactly -2 then hides the text altogether.
            attemptsText.text = if (noOfAttemptLeft >= 0) {
                context.resources.getQuantityString(
                    R.plurals.no_of_attempts,
                    noOfAttemptLeft,
                    noOfAttemptLeft
                )
            } else {
                context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.visibility = if (noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            if (codeInputData.assessmentType == 25) {
                updateShowAnswerButton(it, it.isAnswered)
            }
            updateAttemptHistoryButton(it)
            updateTriesViews(it)
        }

        // Unanswered items with points only make the title visible, keeping whatever text
        // updateScore wrote during setData.
        if (codeInputData.isAnswered) {
            if (displayItem.points > 0) {
                updateScoreTitle()
            } else hideScoreTitle()
        } else if (displayItem.points > 0) {
            ViewUtils2.showView(scoreTitle)
        } else {
            hideScoreTitle()
        }

        // Nongraded items, and quiz mode in "do" play mode, never show the score, whatever the
        // branches above decided.
        if ("nongraded".equals(displayItem.grading, true) || (isQuizMode() &&
                    "do".equals(displayItem.playMode, true))) {
            hideScoreTitle()
        }

        if ((codeInputData.assessmentType == 25 && codeInputData.isSimple) ||
            codeInputData.assessmentType == 26
        ) {
            if (codeInputData.isAnswered && !codeInputData.isAnsweredCorrect) {
                findViewById<Switch>(R.id.correct_answer_Switch).visibility = View.VISIBLE
                findViewById<Switch>(R.id.correct_answer_Switch).isChecked =
                    codeInputData.isFeedbackSwitchChecked
                // Toggling stores the choice on the data and calls submit() on the controller
                // registered at the item's viewPosition, which holds the same flag the switch was
                // restored from.
                findViewById<Switch>(R.id.correct_answer_Switch).setOnCheckedChangeListener { _, isChecked ->
                    codeInputData.isFeedbackSwitchChecked = isChecked
                    cardControllers[codeInputData.viewPosition]?.submit()
                }
            }
        }
    }

    /**
     * Same footer flow as for code input, without a show answer button. Unanswered items with
     * points show pointsEarned plus the total. Answered items lose the clear and submit buttons,
     * and an incorrect answer shows the correct answer switch, whose toggle stores the flag and
     * calls submit() on the item's controller.
     */
    private fun updateVocabFeedback(
        data: VocabData,
        feedback: FeedBack?,
        points: Float
    ) {
        feedback?.let {
            if (it.noOfAttemptLeft >= 0) {
                attemptsText.text = context.resources.getQuantityString(
                    R.plurals.no_of_attempts,
                    it.noOfAttemptLeft, it.noOfAttemptLeft
                )
            } else {
                attemptsText.text =
                    context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            updateAttemptHistoryButton(it)
            updateTriesViews(it)
        }
        if (displayItem.points > 0) {
            val s = if (data.isAnswered) {
                val spannableString =
                    SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(points)))
                val assessCardTint = ContextCompat.getColor(
                    context, if (data.isAnsweredCorrect)
                        if (displayItem.pointsEarned == 0f) R.color.assessment_past_due_color
                        else R.color.assessment_points_update
                    else R.color.assessment_past_due_color
                )
                spannableString.setSpan(
                    ForegroundColorSpan(assessCardTint),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString
            } else {
                SpannableString("${formatPoints(displayItem.pointsEarned)}")
            }
            scoreTitle.text = s
            if (displayItem.isDuePassed) {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.past_due_earned_assessment_points,
                            displayItem.pointsEarned.toInt(),
                            formatPoints(displayItem.pointsEarned)
                        )
                    )
                )
            } else {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.earned_assessment_points,
                            displayItem.points, displayItem.points
                        )
                    )
                )
            }
            ViewUtils2.showView(scoreTitle)
        } else {
            hideScoreTitle()
        }

        if (data.isAnswered) {
            ViewUtils2.hideViews(clearAllButton, submitButton)
        }

        if ("nongraded".equals(displayItem.grading, true) || (isQuizMode() &&
                    "do".equals(displayItem.playMode, true))
        ) {
            hideScoreTitle()
        }

        if (data.isAnswered && !data.isAnsweredCorrect) {
            findViewById<Switch>(R.id.correct_answer_Switch).visibility = View.VISIBLE
            findViewById<Switch>(R.id.correct_answer_Switch).setOnCheckedChangeListener { _, isChecked ->
                data.isFeedbackSwitchChecked = isChecked
                cardControllers[data.viewPosition]?.submit()
            }
        }
    }

    /**
     * Table version of the footer update; the earned colour depends on TableData.isCorrect, and
     * neither the switch nor the submit and clear buttons are touched here, since the table switch
     * is handled in updateCardsFeedback.
     */
    private fun updateTableFeedback(
        data: TableData,
        feedback: FeedBack?,
        points: Float
    ) {
        feedback?.let {
            if (it.noOfAttemptLeft >= 0) {
                attemptsText.text = context.resources.getQuantityString(
                    R.plurals.no_of_attempts,
                    it.noOfAttemptLeft, it.noOfAttemptLeft
                )
            } else {
                attemptsText.text = context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            updateAttemptHistoryButton(it)
            updateTriesViews(it)
        }
        if (displayItem.points > 0) {
            val s = if (data.isAnswered) {
                SpannableString(
                    context.resources.getString(
                        R.string.earned_assessment_point,
                        "" + formatPoints(points)
                    )
                ).also { ss ->
                    val assessCardTint = ContextCompat.getColor(
                        context,
                        if (data.isCorrect) {
                            if (displayItem.pointsEarned == 0f) R.color.assessment_past_due_color
                            else R.color.assessment_points_update
                        } else R.color.assessment_past_due_color
                    )
                    ss.setSpan(
                        ForegroundColorSpan(assessCardTint),
                        0,
                        ss.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                SpannableString("${formatPoints(displayItem.pointsEarned)}")
            }
            scoreTitle.text = s
            if (displayItem.isDuePassed) {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.past_due_earned_assessment_points,
                            displayItem.pointsEarned.toInt(),
                            formatPoints(displayItem.pointsEarned)
                        )
                    )
                )
            } else {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.earned_assessment_points,
                            displayItem.points, displayItem.points
                        )
                    )
                )
            }
            ViewUtils2.showView(scoreTitle)
        } else hideScoreTitle()
        if ("nongraded".equals(displayItem.grading, true) || (isQuizMode() &&
                    "do".equals(displayItem.playMode, true))
        ) {
            hideScoreTitle()
        }
    }

    /**
     * Graph version of the footer update; the earned colour depends on isAnsweredCorrect and, as
     * for tables, only the attempts, history, tries and score views change.
     */
    private fun updateGraphFeedback(
        graphData: GraphData,
        feedback: FeedBack?,
        points: Float
    ) {
        feedback?.let {
            if (it.noOfAttemptLeft >= 0) {
                attemptsText.text =
                    context.resources.getQuantityString(
                        R.plurals.no_of_attempts,
                        it.noOfAttemptLeft, it.noOfAttemptLeft
                    )
            } else {
                attemptsText.text = context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            updateAttemptHistoryButton(it)
            updateTriesViews(it)
        }
        if (displayItem.points > 0) {
            val s = if (graphData.isAnswered) {
                SpannableString(
                    context.resources.getString(
                        R.string.earned_assessment_point,
                        "" + formatPoints(points)
                    )
                ).also { ss ->
                    val assessCardTint = ContextCompat.getColor(
                        context, if (graphData.isAnsweredCorrect)
                            if (displayItem.pointsEarned == 0f) R.color.assessment_past_due_color
                            else R.color.assessment_points_update
                        else R.color.assessment_past_due_color
                    )
                    ss.setSpan(
                        ForegroundColorSpan(assessCardTint),
                        0,
                        ss.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
               SpannableString("${formatPoints(displayItem.pointsEarned)}")
            }
            scoreTitle.text = s
            if (displayItem.isDuePassed) {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.past_due_earned_assessment_points,
                            displayItem.pointsEarned.toInt(),
                            formatPoints(displayItem.pointsEarned)
                        )
                    )
                )
            } else {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.earned_assessment_points,
                            displayItem.points, displayItem.points
                        )
                    )
                )
            }
            ViewUtils2.showView(scoreTitle)
        } else hideScoreTitle()
        if ("nongraded".equals(displayItem.grading, true) || (isQuizMode() &&
                    "do".equals(displayItem.playMode, true))
        ) {
            hideScoreTitle()
        }
    }

    /**
     * Footer update for types 23 and 24; isAnsweredQue decides both the show answer button and the
     * score branch. Answered items hide clear and submit. Only type 24 gets the correct answer
     * switch, shown after a wrong answer or for challenging questions, but never on previous
     * attempt cards.
     */
    private fun updateMatchingFeedback(
        matchingData: MatchingData,
        isAnsweredQue: Boolean,
        feedback: FeedBack?,
        points: Float,
        isAnsweredCorrect: Boolean
    ) {
        feedback?.let {
            if (it.noOfAttemptLeft >= 0) {
                attemptsText.text =
                    context.resources.getQuantityString(
                        R.plurals.no_of_attempts,
                        it.noOfAttemptLeft, it.noOfAttemptLeft
                    )
            } else {
                attemptsText.text = context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }

        feedback?.let {
            updateShowAnswerButton(it, isAnsweredQue)
            updateAttemptHistoryButton(it)
            updateTriesViews(it)
        }

        if (isAnsweredQue && displayItem.points > 0) {
            val spannableString =
                SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(points)))
            val assessCardTint = ContextCompat.getColor(
                context, if (isAnsweredCorrect)
                    if (displayItem.pointsEarned == 0f) R.color.assessment_past_due_color
                    else R.color.assessment_points_update
                else R.color.assessment_past_due_color
            )
            spannableString.setSpan(
                ForegroundColorSpan(assessCardTint),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            scoreTitle.text = spannableString
            if (displayItem.isDuePassed) {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.past_due_earned_assessment_points,
                            displayItem.pointsEarned.toInt(),
                            formatPoints(displayItem.pointsEarned)
                        )
                    )
                )
            } else {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.earned_assessment_points,
                            displayItem.points,
                            displayItem.points
                        )
                    )
                )
            }
            ViewUtils2.showView(scoreTitle)
        } else if (displayItem.points > 0) {
            ViewUtils2.showView(scoreTitle)
        } else {
            hideScoreTitle()
        }

        if (isAnsweredQue) {
            ViewUtils2.hideViews(clearAllButton, submitButton)
        }

        if ("nongraded".equals(displayItem.grading, true) || (isQuizMode() &&
                    "do".equals(displayItem.playMode, true))
        ) {
            hideScoreTitle()
        }

        if (matchingData.assessmentType == 24) {
            if (!displayItem.isPreviousAttemptQuestion &&
                ((isAnsweredQue && !isAnsweredCorrect) || displayItem.isChallengingQuestion)
            ) {
                findViewById<Switch>(R.id.correct_answer_Switch).visibility = View.VISIBLE
                findViewById<Switch>(R.id.correct_answer_Switch).isChecked =
                    matchingData.isFeedbackSwitchChecked
                // Every bin is expanded before the flag is stored and submit() is called, so the
                // switched contents are not hidden inside collapsed bins.
                findViewById<Switch>(R.id.correct_answer_Switch).setOnCheckedChangeListener { _, isChecked ->
                    matchingData.bins?.forEach { bin ->
                        bin.isExpanded = true
                    }
                    matchingData.isFeedbackSwitchChecked = isChecked
                    cardControllers[matchingData.viewPosition]?.submit()
                }
                // Challenging questions show the feedback panel here, alongside the switch.
                if (displayItem.isChallengingQuestion) {
                    ViewUtils2.showView(feedbackLayout)
                }
            }
        }
    }

    /**
     * Footer update used for MCQ items, keyed on status. COMPLETED, compared case-insensitively,
     * shows tinted earned points, with isAnswered choosing the tint. Any status other than the
     * exact IN_PROGRESS name, null included, shows "earned of total" in the problem statement
     * colour. IN_PROGRESS only reveals the title when points are above 0.
     */
    private fun updateFeedbackStatus(
        status: String?,
        feedback: FeedBack?,
        points: Float,
        isAnswered: Boolean
    ) {
        feedback?.let {
            if (it.noOfAttemptLeft >= 0) {
                attemptsText.text =
                    context.resources.getQuantityString(
                        R.plurals.no_of_attempts,
                        it.noOfAttemptLeft, it.noOfAttemptLeft
                    )
            } else {
                attemptsText.text =
                    context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }

        // Quiz mode never shows the attempts count, even when the feedback has one.
        if ((attemptsText.visibility == View.VISIBLE) && isQuizMode()) {
            attemptsText.visibility = View.GONE
        }

        feedback?.let {
            updateShowAnswerButton(
                it, displayItem.isAnswered
            )
            updateAttemptHistoryButton(it)
            updateTriesViews(it)
        }
        if (AssessmentStatus.COMPLETED.name.equals(status, true) && displayItem.points > 0) {
            val spannableString =
                SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(points)))
            val assessCardTint = ContextCompat.getColor(
                context, if (isAnswered)
                    if (displayItem.pointsEarned == 0f) R.color.assessment_past_due_color
                    else R.color.assessment_points_update
                else R.color.assessment_past_due_color
            )
            spannableString.setSpan(
                ForegroundColorSpan(assessCardTint),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            scoreTitle.text = spannableString
            if (displayItem.isDuePassed) {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.past_due_earned_assessment_points,
                            displayItem.pointsEarned.toInt(),
                            formatPoints(displayItem.pointsEarned)
                        )
                    )
                )
            } else {
                scoreTitle.append(
                    SpannableString(
                        context.resources.getQuantityString(
                            R.plurals.earned_assessment_points,
                            displayItem.points,
                            displayItem.points
                        )
                    )
                )
            }
            ViewUtils2.showView(scoreTitle)
        } else if (AssessmentStatus.IN_PROGRESS.name != status && displayItem.points > 0) {
            scoreTitle.text = context.resources.getQuantityString(
                if (displayItem.isDuePassed) R.plurals.past_due_assessment_points else R.plurals.assessment_points,
                displayItem.points,
                formatPoints(displayItem.pointsEarned),
                displayItem.points
            )
            scoreTitle.setTextColor(
                ContextCompat.getColor(
                    context, R.color.problem_statement_score_title_color
                )
            )
            ViewUtils2.showView(scoreTitle)
        } else if (displayItem.points > 0) {
            ViewUtils2.showView(scoreTitle)
        } else {
            hideScoreTitle()
        }
        if ("nongraded".equals(displayItem.grading, true) || (isQuizMode() &&
                    "do".equals(displayItem.playMode, true))
        ) {
            hideScoreTitle()
        }
    }

    /**
     * Merges the feedback maps of every scored item and picks one entry. The filter lambda assigns
     * lastType for every item before testing it, so lastType ends as the type of the last item in
     * the whole list. When the map is non-empty and that type is not 28, it returns the last
     * incorrect entry, or the last entry if all are correct. Otherwise it appends inlineFeedback
     * and returns that, which may be null.
     */
    private fun findFeedback(): FeedBack? {
        val feedHashMap = HashMap<String, FeedBack>()
        val feedbackList = ArrayList<FeedBack?>()
        var lastType: Int = -1
        assessmentDataList.filter { lastType = it.assessmentType; it.assessmentType in scoredAssessmentTypes }
            .map { it.quizFeedBackMapper }
            .filter { !it.isNullOrEmpty() }
            .forEach { feedHashMap.putAll(it as Map<String, FeedBack>) }
        if (feedHashMap.entries.isNotEmpty()) {
            feedHashMap.entries.forEach { feedbackMapEntry ->
                feedbackList.add(feedbackMapEntry.value)
            }
        }
        if (feedbackList.isNotEmpty() && lastType != 28) {
            // Prefer the last incorrect feedback, otherwise fall back to the last one
            return try {
                // last with a predicate throws NoSuchElementException when nothing matches, which
                // is the all-correct case caught below. Example: feedback [correct A, incorrect B,
                // correct C] returns B.
                feedbackList.last { it != null && !it.isCorrect }
            } catch (e: NoSuchElementException) {
                feedbackList.last()
            }
        }
        feedbackList.add(displayItem.inlineFeedback)
        return feedbackList.last()
    }

    /**
     * Shows the panel for the chosen feedback first, then walks every scored item: it calls
     * submit() on the item's controller and runs the footer update for its type. Afterwards it
     * sets the table feedback switch and next entry button, and finally hides score, attempts and
     * feedback for challenging questions.
     */
    private fun updateCardsFeedback() {
        findFeedback()?.let { feedback ->
            showFeedbackIfNeeded(feedback)
        }

        assessmentDataList.filter { data -> data.assessmentType in scoredAssessmentTypes }
        .forEach { data ->
            cardControllers[data.viewPosition]?.submit()

            when (data.assessmentType) {
                1 -> {
                    val mcqData = data as McqData
                    val questionAttemptedStatus = mcqData.questionAttemptedStatus
                    // An MCQ with no feedback map passes null feedback. Other types skip on a null
                    // map.
                    val feedback = data.quizFeedBackMapper?.get(mcqData.id)
                    // MCQ is the only type updated even when its feedback map is null, passing
                    // null feedback through to updateFeedbackStatus.
                    updateFeedbackStatus(questionAttemptedStatus, feedback,
                        displayItem.pointsEarned, mcqData.isAnsweredCorrect)
                }

                23, 24 -> {
                    val matchingData = (data as MatchingData)
                    data.quizFeedBackMapper?.let {
                        val answered = matchingData.isAnswered
                        val feedback = it[matchingData.id]
                        updateMatchingFeedback(matchingData, answered, feedback,
                            displayItem.pointsEarned, matchingData.isAnsweredCorrect)
                    }
                }

                // Types 3 and 2 ignore their own map and call findFeedback again, so they use the
                // same entry shown in the panel. Unanswered items show pointsEarned in the problem
                // statement colour, answered ones are tinted by feedback.isCorrect, and the total
                // is appended as in the other types.
                3 -> {
                    val fibFrData = (data as FibFrData)
                    val feedback = findFeedback()
                    if (feedback != null) {
                        feedback.apply {
                            attemptsText.text = if (noOfAttemptLeft >= 0) {
                                context.resources.getQuantityString(
                                    R.plurals.no_of_attempts,
                                    noOfAttemptLeft, noOfAttemptLeft
                                )
                            } else {
                                context.resources.getString(R.string.unlimited_tries)
                            }
                            attemptsText.visibility =
                                if (noOfAttemptLeft == -2) View.GONE else View.VISIBLE
                            // As in updateFeedbackStatus, quiz mode hides the attempts count.
                            if (attemptsText.visibility == View.VISIBLE && isQuizMode()) {
                                attemptsText.visibility = View.GONE
                            }
                        }
                        feedback.let {
                            updateShowAnswerButton(
                                it, it.isAnswered
                            )
                            updateAttemptHistoryButton(it)
                            updateTriesViews(it)
                        }
                        if (displayItem.points > 0) {
                            val s = if (fibFrData.isAnswered) {
                                SpannableString(
                                    context.resources.getString(
                                        R.string.earned_assessment_point,
                                        "" + formatPoints(displayItem.pointsEarned)
                                    )
                                ).also { ss ->
                                    val assessCardTint = ContextCompat.getColor(
                                        context, if (feedback.isCorrect)
                                            if (displayItem.pointsEarned == 0f) R.color.assessment_past_due_color
                                            else R.color.assessment_points_update
                                        else R.color.assessment_past_due_color
                                    )
                                    ss.setSpan(
                                        ForegroundColorSpan(assessCardTint),
                                        0,
                                        ss.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            } else {
                                SpannableString(
                                    "" + formatPoints(displayItem.pointsEarned)
                                ).also {
                                    ss -> ss.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                context, R.color.problem_statement_score_title_color
                                            )
                                        ), 0, ss.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }

                            scoreTitle.text = s
                            if (displayItem.isDuePassed) {
                                scoreTitle.append(
                                    SpannableString(
                                        context.resources.getQuantityString(
                                            R.plurals.past_due_earned_assessment_points,
                                            displayItem.pointsEarned.toInt(),
                                            formatPoints(displayItem.pointsEarned)
                                        )
                                    )
                                )
                            } else {
                                scoreTitle.append(
                                    SpannableString(
                                        context.resources.getQuantityString(
                                            R.plurals.earned_assessment_points,
                                            displayItem.points, displayItem.points
                                        )
                                    )
                                )
                            }
                            ViewUtils2.showView(scoreTitle)
                        }
                        if ("nongraded".equals(displayItem.grading, true) || (isQuizMode() &&
                                    "do".equals(displayItem.playMode, true))) {
                            hideScoreTitle()
                        }
                    }
                }
                // Same handling as type 3, with the same findFeedback entry and the same score
                // layout.
                2 -> {
                    val fibFrData = (data as FibFrData)
                    val feedback = findFeedback()
                    if (feedback != null) {
                        feedback.apply {
                            attemptsText.text = if (noOfAttemptLeft >= 0) {
                                context.resources.getQuantityString(
                                    R.plurals.no_of_attempts,
                                    noOfAttemptLeft, noOfAttemptLeft
                                )
                            } else {
                                context.resources.getString(R.string.unlimited_tries)
                            }
                            attemptsText.visibility =
                                if (noOfAttemptLeft == -2) View.GONE else View.VISIBLE
                            if (attemptsText.visibility == View.VISIBLE && isQuizMode()) {
                                attemptsText.visibility = View.GONE
                            }
                        }
                        feedback.let {
                            updateShowAnswerButton(
                                it, it.isAnswered
                            )
                            updateAttemptHistoryButton(it)
                            updateTriesViews(it)
                        }
                        if (displayItem.points > 0) {
                            val s = if (fibFrData.isAnswered) {
                                SpannableString(
                                    context.resources.getString(
                                        R.string.earned_assessment_point,
                                        "" + formatPoints(displayItem.pointsEarned)
                                    )
                                ).also { ss ->
                                    val assessCardTint = ContextCompat.getColor(
                                        context, if (feedback.isCorrect)
                                            if (displayItem.pointsEarned == 0f) R.color.assessment_past_due_color
                                            else R.color.assessment_points_update
                                        else R.color.assessment_past_due_color
                                    )
                                    ss.setSpan(
                                        ForegroundColorSpan(assessCardTint),
                                        0,
                                        ss.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            } else {
                                SpannableString(
                                    "" + formatPoints(displayItem.pointsEarned)
                                ).also {
                                    ss -> ss.setSpan(
                                        ForegroundColorSpan(
                                            ContextCompat.getColor(
                                                context, R.color.problem_statement_score_title_color
                                            )
                                        ), 0, ss.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }

                            scoreTitle.text = s
                            if (displayItem.isDuePassed) {
                                scoreTitle.append(
                                    SpannableString(
                                        context.resources.getQuantityString(
                                            R.plurals.past_due_earned_assessment_points,
                                            displayItem.pointsEarned.toInt(),
                                            formatPoints(displayItem.pointsEarned)
                                        )
                                    )
                                )
                            } else {
                                scoreTitle.append(
                                    SpannableString(
                                        context.resources.getQuantityString(
                                            R.plurals.earned_assessment_points,
                                            displayItem.points, displayItem.points
                                        )
                                    )
                                )
                            }
                            ViewUtils2.showView(scoreTitle)
                        }
                        if ("nongraded".equals(displayItem.grading, true) || (isQuizMode() &&
                                    "do".equals(displayItem.playMode, true))) {
                            hideScoreTitle()
                        }
                    }
                }
                7 -> {
                    val tableData = data as TableData
                    data.quizFeedBackMapper?.let {
                        val feedback = it[tableData.id]
                        updateTableFeedback(tableData, feedback, displayItem.pointsEarned)
                    }
                }
                25, 26 -> {
                    val codeInputData = data as CodeInputData
                    data.quizFeedBackMapper?.let {
                        val feedback = it[codeInputData.id]
                        updateCodeInputFeedback(codeInputData, feedback, displayItem.pointsEarned)
                    }
                }
                // Graph feedback is looked up by displayItem.id, not the graph item's own id,
                // while every other type uses its own item id. Type 20 is in scoredAssessmentTypes
                // but has no branch, so it only gets submit().
                5 -> {
                    val graphData = data as GraphData
                    data.quizFeedBackMapper?.let {
                        val feedback = it[displayItem.id]
                        updateGraphFeedback(graphData, feedback, displayItem.pointsEarned)
                    }
                }
                28 -> {
                    val vocabData = data as VocabData
                    data.quizFeedBackMapper?.let {
                        val feedback = it[vocabData.id]
                        updateVocabFeedback(vocabData, feedback, displayItem.pointsEarned)
                    }
                }
            }
        }
        // allTablesAnswered and allTablesCorrect are both true when there are no tables, so a card
        // without tables ends with the switch hidden. With tables, the switch shows once all are
        // answered and any one is incorrect.
        if (allTablesAnswered()) {
            ViewUtils2.hideView(feedbackSwitchLayout)
            if (!allTablesCorrect()) {
                ViewUtils2.showView(feedbackSwitchLayout)
            }
        } else if (isLastTableShowNextEntry()) {
            ViewUtils2.hideView(feedbackSwitchLayout)
            ViewUtils2.showView(nextEntryButton)
            if (!allTablesCorrect()) {
                ViewUtils2.showView(feedbackSwitchLayout)
            }
        }

        // Challenging questions hide the attempts, score and feedback views that the steps above
        // may have shown.
        if (displayItem.isChallengingQuestion) {
            ViewUtils2.hideViews(
                attemptsText,
                scoreTitle,
                feedbackContentContainer,
                feedbackDynamicContent
            )
        }
    }

    /**
     * True when no type 7 item is unanswered, including when there are none.
     */
    private fun allTablesAnswered(): Boolean {
        return assessmentDataList.filter { it.assessmentType == 7 }.map { it.isAnswered }
            .let {
                !it.contains(false)
            }
    }

    /**
     * Casts every type 7 item to TableData and is true when none is incorrect; an empty table list
     * gives true.
     */
    private fun allTablesCorrect(): Boolean {
        var allCorrect = false
        assessmentDataList.filter { it.assessmentType == 7 }.map {
            (it as TableData)
        }.map {
            it.isCorrect
        }.also {
            allCorrect = !it.contains(false)
        }
        return allCorrect
    }

    /**
     * forEach overwrites the flag each time, so the result is the isAnswered of the last item
     * only, and false when the list is null or empty.
     */
    private fun isDisplayItemAnswered(): Boolean {
        var isAnswered = false
        displayItem.assessmentDataList?.forEach {
            isAnswered = it.isAnswered
        }
        return isAnswered
    }

    /**
     * Looks only at the last type 7 item; it must be both multipart and flagged to show the next
     * entry, and a card without tables gives false.
     */
    private fun isLastTableShowNextEntry(): Boolean {
        var data: TableData? = null
        assessmentDataList.filter { it.assessmentType == 7 }.map {
            (it as TableData)
        }.forEach {
            data = it
        }
        return data?.let {
            (data?.isMultipartTable == true) && (data?.isShowNextEntry == true)
        } ?: kotlin.run {
            false
        }
    }

    /**
     * Anything other than chaptertest, quiz or test counts as practice, including null.
     */
    private fun isPracticeMode(): Boolean {
        return !("chaptertest".equals(quizType, true) || "quiz".equals(quizType, true) ||
                "test".equals(quizType, true))
    }

    /**
     * Only "quiz" matches, ignoring case, so chaptertest and test cards are neither practice nor
     * quiz mode.
     */
    private fun isQuizMode(): Boolean {
        return quizType.equals("quiz", true)
    }

    private fun hideFeedbackLayout() {
        feedbackLayout.visibility = View.GONE
    }

    fun hideScoreTitle() {
        ViewUtils2.hideView(scoreTitle)
    }

    fun hideSubmitButton() {
        ViewUtils2.hideView(submitButton)
    }

    /**
     * Views are matched by identity against the fields bound in init and the current
     * textDisplayLayout.
     */
    override fun onClick(view: View?) {
        when (view) {
            clearAllButton -> {
                onAssessmentItemsListener.onRetry()
            }
            submitButton -> {
                ViewUtils2.hideKeyboard(ContentSpanHelper.scanForActivity(context))
                submitAnswers()
            }
            feedbackContentContainer, feedbackDynamicContent, textDisplayLayout -> {
                if (codeInputFeedbackEmpty) return
                toggleContent()
            }
            // Edit opens the last table or graph through the listener: tables pass their
            // dataMapper with onItemInteracted, graphs use onItemDisplayed, and other items do
            // nothing.
            editButton -> {
                val data = findLastInteractiveData()
                if (data is TableData) {
                    onAssessmentItemsListener.onItemInteracted(displayItem,
                        data.cardPosition, data.viewPosition, data.dataMapper)
                } else if (data is GraphData) {
                    onAssessmentItemsListener.onItemDisplayed(displayItem,
                        data.cardPosition, data.viewPosition)
                }
            }
            // Moves a multipart table to its next entry. The panel and inline feedback are
            // cleared, the buttons swapped, and the last table is filled with its correct answers.
            // A fresh AssessmentTableView2 then replaces the old child at the same index, and
            // stop() recomputes the submit state. This only runs when the child at the table's
            // viewPosition is an AssessmentTableView2.
            nextEntryButton -> {
                hideFeedbackLayout()
                displayItem.inlineFeedback = null
                nextEntryButton.visibility = View.GONE
                editButton.visibility = View.VISIBLE
                val data = findLastDataOfType(7)
                if (data is TableData && viewList.getChildAt(data.viewPosition) is AssessmentTableView2) {
                    val tableData = data
                    tableData.isShowNextEntry = false
                    if (tableData.isAccountingTable) {
                        TableDataParser.fillCorrectAnswersForAccountTable(tableData, tableData.mapIdExclusionList)
                    } else {
                        TableDataParser.fillCorrectAnswersForRichTable(tableData, tableData.mapIdExclusionList)
                    }
                    // Completed rows are the table's rows minus the new question's rows; example:
                    // rowCount 10 with a 3-row new question gives 7.
                    tableData.setCompletedRowCount(tableData.rowCount - tableData.newQuestion.rowCount)
                    tableData.setNewQuestionAvailable(false)
                    val tableView = AssessmentTableView2(context)
                    tableView.setCardPosition(CardPositionData(cardPosition, tableData.viewPosition))
                    tableView.bindData(displayItem, tableData, this@AssessmentCard)
                    tableView.setOnItemListener(onAssessmentItemsListener)
                    // Accounting tables swap in an AssessmentTableView through replaceView, other
                    // tables add a TableGridView; either one becomes baseTableView, which
                    // setTableData below uses.
                    if (tableData.isAccountingTable) {
                        val gridTable = AssessmentTableView(context)
                        tableView.replaceView(gridTable)
                        tableView.baseTableView = gridTable
                    } else {
                        val tableGridVIew = TableGridView(context)
                        tableView.addView(tableGridVIew)
                        tableView.baseTableView = tableGridVIew
                    }
                    // The new view gets a new HashMap holding the same entries, so later changes
                    // to its keys do not alter tableData.dataMapper; the InteractionData values
                    // themselves are shared.
                    val dataMapper: HashMap<String, InteractionData>? = tableData.dataMapper
                    val map = if (dataMapper != null) {
                        HashMap<String, InteractionData>(dataMapper)
                    } else {
                        HashMap<String, InteractionData>()
                    }
                    tableView.baseTableView.setTableData(tableData, map)
                    cardControllers.remove(tableData.viewPosition)
                    // The old view is removed at its index and the new one is inserted at the
                    // same index, as in refreshSortedCards, so getChildAt(viewPosition) lookups
                    // keep finding the table.
                    viewList.removeViewAt(tableData.viewPosition)
                    cardControllers[tableData.viewPosition] = tableView
                    viewsByPosition[tableData.viewPosition] = tableView
                    viewList.addView(tableView, tableData.viewPosition)
                    // stop() only runs when the table already had interaction data to judge.
                    if (dataMapper != null) {
                        stop()
                    }
                }
            }
            attemptHistoryButton -> {
                val partId = view?.tag?.toString()
                // A null tag becomes a null string, which TextUtils.isEmpty treats as empty, so a
                // history button without a part id does nothing.
                if (!TextUtils.isEmpty(partId)) {
                    onAssessmentItemsListener.onUrlOpened(partId!!)
                }
            }
            // The dialog's buttons go to confirmDialogListener, which submits on the positive
            // choice.
            showAnswerButton -> {
                DialogHelper.getInstance().showDialogWithListener(
                    context,
                    resources.getString(R.string.skip_question),
                    resources.getString(R.string.see_answer_alert_single_part),
                    confirmDialogListener,
                    DialogHelper.DialogType.SHOW_ANSWER, true
                )
            }
        }
    }

    /**
     * Flips the flag and hides or shows both the dynamic feedback and the code input feedback
     * together, then refreshes the spoken label so it names the new expand or collapse action.
     */
    private fun toggleContent() {
        isContentVisible = !isContentVisible
        feedbackDynamicContent.visibility = if (isContentVisible) View.GONE else View.VISIBLE
        feedbackExpandButton.setImageResource(
            if (isContentVisible) R.drawable.ic_expand else R.drawable.ic_collapse
        )
        val layout = findViewById<LinearLayout>(R.id.codeinput_feedback)
        layout.visibility = if (isContentVisible) View.GONE else View.VISIBLE
        updateContentDescription()
    }

    fun setCardPosition(cardPosition: Int) {
        this.cardPosition = cardPosition
    }

    fun setChoiceBottomSheetUpdateListener(listener: ChoiceSetListener) {
        this.choiceBottomSheetListener = listener
    }

    /**
     * Rebuilds the card for displayItem. Each item gets a viewPosition equal to viewList's child
     * count before its view is added, so it equals the list index only while every earlier item
     * added exactly one child. Unhandled types add none, which shifts later positions. After the
     * children, buttons are set from the last table or graph, else stop() runs, and then feedback
     * is applied.
     */
    fun setData(displayItem: SingleDisplayItem) {
        viewList.removeAllViewsInLayout()
        if (displayItem.isRapidViewQuestion) {
            submitButton.text = resources.getString(R.string.check_answer)
        }
        ViewUtils2.showView(buttonLayout)
        hideFeedbackLayout()
        this.displayItem = displayItem
        assessmentDataList = displayItem.assessmentDataList
        for (assessmentDataItem in assessmentDataList) {
            val type = assessmentDataItem.assessmentType
            // refreshGraphCard, refreshSortedCards and dispatchSpanToData index assessmentDataList
            // with this value, so they line up only when no earlier item was skipped.
            val viewPosition = viewList.childCount
            assessmentDataItem.cardPosition = this.cardPosition
            assessmentDataItem.viewPosition = viewPosition
            assessmentDataItem.citeAssessmentViewBgColor
            // Rapid view cards drop the card background and shadow; this runs once per item but
            // sets the same values.
            if (displayItem.isRapidViewQuestion) {
                rootCardView?.setBackgroundColor(Color.TRANSPARENT)
                rootCardView?.elevation = 0F
            }
            when (type) {
                // updateScore runs only for types 1, 23, 24, 25, 26 and 28; the other types leave
                // the score title to updateCardsFeedback.
                1 -> {
                    updateScore()
                    val mcqView = MultiChoiceView(context)
                    addCardView(
                        mcqView,
                        assessmentDataItem,
                        displayItem,
                        this.cardPosition,
                        viewPosition
                    )
                }
                2, 3 -> {
                    val fibFrCardView = FibFrCardView(context)
                    addCardView(
                        fibFrCardView,
                        assessmentDataItem,
                        displayItem,
                        this.cardPosition,
                        viewPosition
                    )
                }
                7 -> {
                    val tableItem = AssessmentTableView2(context)
                    addCardView(
                        tableItem,
                        assessmentDataItem,
                        displayItem,
                        this.cardPosition,
                        viewPosition
                    )
                }
                5, 20 -> {
                    val sdGraphCardView = SdGraphCard(context)
                    addCardView(
                        sdGraphCardView,
                        assessmentDataItem,
                        displayItem,
                        this.cardPosition,
                        viewPosition
                    )
                }
                // Type 6 is static text built inline, with no controller. Rich fibFrComponents are
                // rendered through AssessmentTextRenderer; otherwise the statement is used only
                // when it is a SpannableStringBuilder, and any other statement leaves the text
                // empty.
                6 -> {
                    val textView = TextView(context)
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.card_text))
                    val lineSpacing = resources.getDimension(R.dimen.card_text_line_spacing)
                    textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, lineSpacing, resources.displayMetrics),1f)
                    textView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    val padding = resources.getDimensionPixelSize(R.dimen.card_frame_padding_b)
                    layoutParams.setMargins(padding, 0, padding, 0)
                    textView.layoutParams = layoutParams
                    var richTextBuilder: RichTextBuilder? = null
                    val fibFrComponents = assessmentDataItem.fibFrComponents
                    if (fibFrComponents.isNotEmpty()) {
                        richTextBuilder = AssessmentTextRenderer.getInstance().renderCellData(context, fibFrComponents,
                            ContentSpanHelper.getPrimaryTextColorRes(), null, false, null)
                    } else {
                        val spannableStringBuilder = assessmentDataItem.statement
                        if (spannableStringBuilder is SpannableStringBuilder) {
                            ContentSpanHelper.tintStickerSpans(spannableStringBuilder, context)
                            textView.text = spannableStringBuilder
                        }
                    }
                    if (richTextBuilder != null) {
                        val builder = richTextBuilder.build()
                        ContentSpanHelper.tintStickerSpans(builder, context)
                        textView.text = builder
                    }
                    // This call replaces the dimension-based line spacing set above, and the
                    // second setTextColor below replaces the first, so the theme attribute colour
                    // is the one shown.
                    textView.setLineSpacing(25f, 1f)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.assessment_question))
                    textView.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentSummaryViewTextPrimaryColor))
                    // LinkMovementMethod makes clickable spans in the text respond to taps; the
                    // transparent highlight removes the tap highlight.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    textView.highlightColor = Color.TRANSPARENT
                    viewsByPosition[viewPosition] = textView
                    viewList.addView(textView)
                }
                28 -> {
                    updateScore()
                    val vocabCardItem = VocabQuestionCard(context)
                    choiceBottomSheetListener?.let {
                        vocabCardItem.setChoiceBottomSheetUpdateListener(it)
                    }
                    addCardView(
                        vocabCardItem,
                        assessmentDataItem,
                        displayItem,
                        this.cardPosition,
                        viewPosition
                    )
                }
                23 -> {
                    updateScore()
                    val options = MatchingQuestionView(context)
                    choiceBottomSheetListener?.let {
                        options.setChoiceBottomSheetUpdateListener(it)
                    }
                    addCardView(
                        options,
                        assessmentDataItem,
                        displayItem,
                        this.cardPosition,
                        viewPosition
                    )
                }
                24 -> {
                    updateScore()
                    val sortingCardItem = SortingView(context)
                    choiceBottomSheetListener?.let {
                        sortingCardItem.setChoiceBottomSheetUpdateListener(it)
                    }
                    addCardView(
                        sortingCardItem,
                        assessmentDataItem,
                        displayItem,
                        this.cardPosition,
                        viewPosition
                    )
                }
                21 -> {
                       val objective = FillInBlankFormulaView(context)
                       addCardView(
                           objective,
                           assessmentDataItem,
                           displayItem,
                           this.cardPosition,
                           viewPosition
                       )
                    }
                25, 26 -> {
                    updateScore()
                    val codeInputView = CodeInputView(context)
                    addCardView(
                        codeInputView,
                        assessmentDataItem,
                        displayItem,
                        this.cardPosition,
                        viewPosition
                    )
                }
                else -> {
                    // No child is added here, so every later item's viewPosition is one lower than
                    // its list index.
                    DebugLog.logDebug(AssessmentCard::class.java.simpleName,
                        "Unhandled type identified in Assessment")
                }
            }
        }

        val type = findLastInteractiveType()
        when (type) {
            // Table cards start with edit, next entry and submit hidden and the switch restored.
            // An unanswered table shows next entry when it waits for one; otherwise, unless
            // static, it shows edit, plus submit in practice mode. Submit is enabled when every
            // scored interaction is answered and either the table is accounting or every map id
            // has an interaction. Example: 4 map ids and 3 interactions keep it disabled.
            7 -> {
                val lastTableData = findLastDataOfType(7)
                if (lastTableData is TableData) {
                    ViewUtils2.hideViews(editButton, nextEntryButton, submitButton)
                    // CompoundButton only notifies when the state changes, so this can call
                    // onCheckedChanged, which is why it comes after assessmentDataList is
                    // assigned.
                    feedbackSwitch.isChecked = lastTableData.isFeedBackSwitchChecked
                    if (!lastTableData.isAnswered) {
                        ViewUtils2.hideViews(editButton, nextEntryButton, submitButton)
                        editButton.text = context.getString(R.string.edit_table)
                        if (lastTableData.isShowNextEntry) {
                            ViewUtils2.showView(nextEntryButton)
                            editButtonShown = true
                        } else {
                            if (!lastTableData.isStatic) {
                                ViewUtils2.showView(editButton)
                                if (isPracticeMode()) {
                                    ViewUtils2.showView(submitButton)
                                    editButtonShown = true
                                    if (AssessmentCardHelper.isInteractionAnswered(
                                            lastTableData.dataMapper, true)
                                        && ((lastTableData.isAccountingTable ||
                                                lastTableData.mapIds.size == lastTableData.dataMapper.size))
                                    ) {
                                        enableSubmitButton(submitButton)
                                    } else {
                                        disableSubmitButton(submitButton)
                                    }
                                } else {
                                    ViewUtils2.hideView(submitButton)
                                    setEditButtonPadding()
                                }
                            }
                        }
                    }
                }
            }
            // Answered graphs hide all three buttons. Otherwise edit is shown, and in practice
            // mode submit is shown and enabled once the SdGraphCard at the graph's position has
            // drawn objects. Outside practice mode submit is hidden and edit padded. type!! cannot
            // fail here because the branch only matches 5 or 20.
            5, 20 -> {
                val lastGraphData = findLastDataOfType(type!!)
                if (lastGraphData is GraphData) {
                    if (lastGraphData.isAnswered) {
                        ViewUtils2.hideViews(editButton, nextEntryButton, submitButton)
                    } else {
                        editButton.text = context.getString(R.string.edit_graph)
                        editButton.setOnClickListener(this)
                        ViewUtils2.showView(editButton)
                        val graph = viewList.getChildAt(lastGraphData.viewPosition)
                        if (graph is SdGraphCard) {
                            if (isPracticeMode()) {
                                ViewUtils2.showView(submitButton)
                                editButtonShown = true
                                if (graph.hasDrawnObjects()) {
                                    enableSubmitButton(submitButton)
                                } else {
                                    disableSubmitButton(submitButton)
                                }
                            } else {
                                ViewUtils2.hideView(submitButton)
                                setEditButtonPadding()
                            }
                        }
                    }
                }
            }
            else -> stop()
        }

        updateCardsFeedback()
        // When nothing marked the edit button as shown, submit gets the fixed 42dp height and
        // padding that setEditButtonPadding gives the edit button.
        if (!editButtonShown) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                ContentSpanHelper.dpToPx(42)
            )
            submitButton.layoutParams = layoutParams
            submitButton.setPadding(
                context.resources.getDimension(R.dimen.assessment_button_padding_left_right)
                    .toInt(), 0,
                context.resources.getDimension(R.dimen.assessment_button_padding_left_right)
                    .toInt(), 0
            )
        }
    }

    /**
     * Saves the graph child at the given position back into its GraphData, then runs stop() so
     * submit is enabled once objects are drawn; both checks must pass, which needs list index and
     * child index to match.
     */
    fun refreshGraphCard(cardPositionData: CardPositionData) {
        val childAt = viewList.getChildAt(cardPositionData.viewPosition)
        if (childAt is SdGraphCard) {
            val data = assessmentDataList[cardPositionData.viewPosition]
            if (data is GraphData) {
                childAt.saveAssessment(data)
                stop()
            }
        }
    }

    /**
     * Collects one answered flag per item that can be judged, then sets submit and clear. In
     * practice mode any false flag disables both. When every flag is true, submit is enabled and
     * shown only if some scored item is unanswered and the card is not a code compile card; with
     * no flags at all, the all-true path runs. Outside practice mode only clear and the code
     * compile hiding change. Challenging and previous attempt cards always lose both buttons.
     */
    override fun stop() {
        ArrayList<Boolean>().also { answeredAll ->
            var hasMatching = false
            var hasVocab = false
            var hasCodeInput = false
            for (data in assessmentDataList) {
                when (data.assessmentType) {
                    1 -> {
                        // MCQ items already answered correctly add no flag, so they never block
                        // submit.
                        if (data is McqData && !data.isAnsweredCorrect) {
                            answeredAll.add(data.isChoiceSelected)
                        }
                    }
                    2, 3, 21 -> {
                        // An empty answeredQuestionsMap adds no flag; otherwise the item counts as
                        // answered only when no blank maps to false.
                        if (data is FibFrData && data.answeredQuestionsMap.isNotEmpty()) {
                            answeredAll.add(!data.answeredQuestionsMap.containsValue(false))
                        }
                    }
                    5, 20 -> {
                        if (data is GraphData) {
                            val graph = viewList.getChildAt(data.viewPosition)
                            if (graph is SdGraphCard) {
                                answeredAll.add(graph.hasDrawnObjects())
                            }
                        }
                    }
                    6 -> {
                    }
                    7 -> {
                        // Tables without a dataMapper add no flag; others count as answered only
                        // under isInteractionAnswered's scored rule.
                        if (data is TableData && data.dataMapper != null) {
                            answeredAll.add(
                                AssessmentCardHelper.isInteractionAnswered(
                                    data.dataMapper,
                                    true)
                            )
                        }
                    }
                    // Counts as answered when any position holds an item of content type "bin"
                    // with a selection other than -1. Example: one of three bins filled gives
                    // true; none gives false.
                    23 -> {
                        if (data is MatchingData) {
                            val binItems = ArrayList<MatchingBins>()
                            data.matchingBins?.let { matchingBins ->
                                for (position in 0 until matchingBins.size()) {
                                    val movableItems = matchingBins[position]
                                    binItems.addAll(movableItems.filter { binItem ->
                                        "bin".equals(binItem.contentType, true) &&
                                                -1 != binItem.userSelectedChoiceIndex
                                    })
                                }
                            }
                            answeredAll.add(binItems.isNotEmpty())
                            hasMatching = true
                        }
                    }
                    24 -> {
                        if (data is MatchingData) {
                            // A null bins list adds no flag; otherwise true when at least one bin
                            // has a selected choice.
                            data.bins?.filter { it.userSelectedChoiceIndexes.size > 0 }?.let {
                                answeredAll.add(it.isNotEmpty())
                            }
                            hasMatching = true
                        }
                    }
                    28 -> {
                        if (data is VocabData) {
                            val vocabBins = ArrayList<VocabSentence>()
                            // A sentence counts when any of its "blank" terms has a selected index
                            // above -1; the item is answered when at least one sentence counts.
                            data.sentences?.forEach { sentence ->
                                var hasSelection = false
                                sentence.terms?.filter { it.type == "blank" }?.forEach {
                                    if (it.userSelectedIndex > -1) {
                                        hasSelection = true
                                    }
                                }
                                if (hasSelection) {
                                    vocabBins.add(sentence)
                                }
                            }
                            answeredAll.add(vocabBins.isNotEmpty())
                            hasVocab = true
                        }
                    }
                    25, 26 -> {
                        if (data is CodeInputData) {
                            answeredAll.add(data.isCodeInputEntered)
                            hasCodeInput = data.inputType.orEmpty().contains("codeCompile")
                        }
                    }
                    else -> DebugLog.logDebug(AssessmentCard::class.java.simpleName,
                        "Unknown assessment type encountered")
                }
            }
            if (isPracticeMode()) {
                if (!hasCodeInput && !displayItem.isAnswered) {
                    ViewUtils2.showView(submitButton)
                }
                if (hasMatching || hasVocab) {
                    ViewUtils2.showView(clearAllButton)
                }
                if (answeredAll.contains(false)) {
                    disableSubmitButton(submitButton)
                    clearAllButton.isEnabled = false
                } else {
                    // Example: one unanswered MCQ with a choice selected gives flags [true], so
                    // submit is shown and enabled; if every scored item were already answered, it
                    // would be hidden but still enabled.
                    if (!AssessmentCardHelper.allAnswered(assessmentDataList) && !containsOnlyText && !hasCodeInput)
                    {
                        ViewUtils2.showView(submitButton)
                    }
                    else {
                        ViewUtils2.hideView(submitButton)
                    }
                    enableSubmitButton(submitButton)
                    clearAllButton.isEnabled = true
                }
            }
            else {
                if (hasMatching || hasVocab)
                {
                    ViewUtils2.showView(clearAllButton)
                    clearAllButton.isEnabled = !answeredAll.contains(false)
                }
                if (hasCodeInput)
                {
                    hideSubmitButton()
                }
            }
            if (displayItem.isChallengingQuestion || displayItem.isPreviousAttemptQuestion)
            {
                hideSubmitButton()
                ViewUtils2.hideView(clearAllButton)
            }
        }
    }

    // True when none of the items is an answerable assessment type
    private val containsOnlyText: Boolean
        get() {
            // Turns false on the first scored type; an empty list or one of only type 6 items
            // stays true.
            var onlyText = true
            assessmentDataList.map { data -> data.assessmentType }
                .filter { it in scoredAssessmentTypes }
                .forEach { _ ->
                    onlyText = false
                }
            return onlyText
        }

    fun sendFeedbackAccessibilityEvent() {
        // Sending TYPE_VIEW_FOCUSED on the title lets accessibility services announce the
        // feedback.
        feedbackTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Negative positions are ignored, and only MultiChoiceView children are reset; getChildAt
     * returns null for an index past the end, which the type check skips.
     */
    fun refreshCardAt(position: Int) {
        if (position >= 0) {
            val card = viewList.getChildAt(position)
            if (card is MultiChoiceView) card.resetChoicesView()
        }
    }

    /**
     * Swaps the table child at the given position for a fresh AssessmentTableView2 bound to
     * dataMapper, using the same remove-then-insert at one index as the next entry path. Unlike
     * that path, the passed map is stored on the TableData and given to the view itself, not
     * copied. stop() then re-evaluates submit.
     */
    fun refreshSortedCards(dataMapper: HashMap<String, InteractionData>, cardPositionData: CardPositionData) {
        if (viewList.getChildAt(cardPositionData.viewPosition) is AssessmentTableView2) {
            val tableData = assessmentDataList[cardPositionData.viewPosition]
            if (tableData is TableData) {
                val tableView = AssessmentTableView2(context)
                tableData.dataMapper = dataMapper
                tableView.setCardPosition(CardPositionData(cardPosition, tableData.viewPosition))
                tableView.bindData(displayItem, tableData, this)
                tableView.setOnItemListener(onAssessmentItemsListener)
                tableView.baseTableView.setTableData(tableData, dataMapper)
                cardControllers.remove(tableData.viewPosition)
                viewList.removeViewAt(tableData.viewPosition)
                cardControllers[tableData.viewPosition] = tableView
                viewsByPosition[tableData.viewPosition] = tableView
                viewList.addView(tableView, tableData.viewPosition)
                stop()
            }
        }
    }

    fun dispatchSpanToData(clickableSpanEvent: TextMatch) {
        val position = clickableSpanEvent.endIndex
        // The view position is used both as a list index and as the controller key, which assumes
        // they are the same.
        assessmentDataList[position].let {
            when (it) {
                is McqData -> {
                    // The span event is stored on the data before saveAssessment, so the
                    // controller can read it from the saved data; types other than these three are
                    // ignored.
                    it.clickableSpanEvent = clickableSpanEvent
                    cardControllers[position]?.saveAssessment(it)
                }
                is FibFrData -> {
                    it.clickableSpanEvent = clickableSpanEvent
                    cardControllers[position]?.saveAssessment(it)
                }
                is VocabData -> {
                    it.clickableSpanEvent = clickableSpanEvent
                    cardControllers[position]?.saveAssessment(it)
                }
                else -> {}
            }
        }

    }

    /**
     * Only FibFrCardView children take choice responses; the child is found by endIndex, and other
     * child types or a null child are ignored.
     */
    fun dispatchChoiceResponse(response: String, choice: TdxChoice?, choicePosition: Int, clickableSpanEvent: TextMatch) {
        if (viewList.childCount > 0) {
            when (val entryView = viewList.getChildAt(clickableSpanEvent.endIndex)) {
                is FibFrCardView -> entryView.onChoiceSelected(response, choice, choicePosition, clickableSpanEvent)
            }
        }
    }

    /**
     * Routes an equation image to whichever supported child sits at endIndex; each view type has
     * its own entry point, and other children ignore it.
     */
    fun dispatchEquationImage(bitmap: Bitmap?, eqLabel: String, latex: String,
                              clickableSpanEvent: TextMatch
    ) {
        if (viewList.childCount > 0) {
            when (val entryView = viewList.getChildAt(clickableSpanEvent.endIndex)) {
                is MultiChoiceView -> {
                    entryView.applyAnswer(bitmap, eqLabel, latex, clickableSpanEvent)
                }
                is FibFrCardView -> {
                    entryView.onEquationAnswered(bitmap, eqLabel, latex, clickableSpanEvent)
                }
                is FillInBlankFormulaView -> {
                    entryView.onImageResult(bitmap, eqLabel, latex, clickableSpanEvent)
                }
            }
        }
    }

    fun dispatchEquationInput(eqLabel: String, latex: String, clickableSpanEvent: TextMatch,
                              direction: com.dratetia.aries.keyside.KeySide) {
        if (viewList.childCount > 0) {
            when (val entryView = viewList.getChildAt(clickableSpanEvent.endIndex)) {
                is FillInBlankFormulaView -> {
                    entryView.onSpanClicked(eqLabel, latex, clickableSpanEvent, direction)
                }

            }
        }
    }

    /**
     * Vocab cards are told only the title of the clicked blank.
     */
    fun onBlankClicked(clickableSpanEvent: TextMatch) {
        if (viewList.childCount > 0) {
            val entryView = viewList.getChildAt(clickableSpanEvent.endIndex)
            when (entryView) {
                is VocabQuestionCard -> {
                    entryView.onBlankClicked(clickableSpanEvent.title)
                }
            }
        }
    }

    /**
     * Typed text goes only to a FibFrCardView at the clicked span's endIndex.
     */
    fun dispatchTextEntry(textEntry: String, clickableSpanEvent: TextMatch) {
        if (viewList.childCount > 0) {
            when (val entryView = viewList.getChildAt(clickableSpanEvent.endIndex)) {
                is FibFrCardView -> {
                    entryView.onTextEntered(textEntry, clickableSpanEvent)
                }
            }
        }
    }

    /**
     * Starting a child interaction only hides the feedback panel; answers and buttons are left for
     * stop() to recompute.
     */
    override fun start() {
        hideFeedbackLayout()
    }

    fun setAssessmentType(assessmentType: String) {
    }

    fun setOnItemListener(onAssessmentItemsListener: ItemActionListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    /**
     * Only feedbackSwitch uses this card as its listener; the correct answer switch uses its own
     * lambdas.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        updateCardsFeedbackOnSwitch(isChecked)
    }

    fun setPlatformType(platformType: ProgramType) {
        this.platformType = platformType
    }

    fun setQuizType(quizType: String) {
        this.quizType = quizType
    }

    fun setRapidViewFeedbackButtonClickListener(listener: EventCallback) {
        rapidViewFeedbackListener = listener
    }

    fun setSeeResult(seeResult: Boolean) {
        this.seeResult = seeResult
    }

    /**
     * Null feedback hides the panel. Otherwise the title is correctnessTitle or the correct or
     * incorrect string, and the content is filled. In rapid view the normal panel is replaced by a
     * compact row that opens a RapidViewQuestionFeedbackDialog; elsewhere the compact row is
     * hidden.
     */
    private fun showFeedback(feedback: FeedBack?, isCorrect: Boolean) {
        if (feedback != null) {
            ViewUtils2.showViews(feedbackLayout, feedbackContentContainer, feedbackTitle)
            val titleText = feedback.correctnessTitle ?:
                resources.getString(if (isCorrect) R.string.assessment_title_correct
                    else R.string.assessment_title_incorrect)
            updateFeedbackContent(titleText, feedback.feedbackMessage, isCorrect, feedback)
            if (displayItem.isRapidViewQuestion) {
                ViewUtils2.hideView(feedbackLayout)
                rapidViewFeedbackLayout.visibility = View.VISIBLE
                val dr = if (isCorrect) {
                    context.resources.getDrawable(R.drawable.ic_rapid_view_question_feedback_icon_correct,
                        context.theme)
                } else {
                    context.resources.getDrawable(R.drawable.ic_rapid_view_question_feedback_icon_wrong,
                        context.theme)
                }
                // The arrow is tinted with the primary summary text colour so it matches the
                // current theme.
                val rightArrow = context.resources.getDrawable(R.drawable.ic_temp_expand_down, context.theme)
                rightArrow.setTint(ContentSpanHelper.getAssessmentsColorRes(context,
                    R.attr.assessmentSummaryViewTextPrimaryColor))
                rapidViewFeedbackLayout.findViewById<TextView>(R.id.rapidViewFeedbackText)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null)
                rapidViewFeedbackLayout.findViewById<ImageView>(R.id.rapidViewFeedbackIcon).setImageDrawable(dr)
                rapidViewFeedbackLayout.setOnClickListener {
                    // The dialog is shown through the activity found from the context; when none
                    // is found, the click does nothing. Its third argument is true when the last
                    // item is answered and seeResult is false.
                    ContentSpanHelper.scanForActivity(context)?.let {
                        val feedbackItem = RapidViewQuestionFeedback(titleText,
                            feedback.feedbackMessage, isDisplayItemAnswered() && !seeResult,
                            seeResult, isCorrect)
                        val dialog = RapidViewQuestionFeedbackDialog.newInstance(feedbackItem,
                            ReaderTheme.LIGHT)
                        rapidViewFeedbackListener?.let { cb ->
                            dialog.setListener(cb)
                        }
                        dialog.show(it.supportFragmentManager, "feedbackDialog")
                    }
                }
                // Triggering the click opens the dialog as soon as feedback is shown, so each
                // showFeedback call in rapid view opens it again.
                rapidViewFeedbackLayout.callOnClick()

            } else ViewUtils2.hideView(rapidViewFeedbackLayout)
        } else {
            ViewUtils2.hideView(feedbackLayout)
        }
    }

    /**
     * Stores the switch state on every table, then puts each table view into a non-interactive
     * feedback mode, passing true for non-accounting tables, and refreshes it. isChecked reaches
     * the tables only through isFeedBackSwitchChecked.
     */
    private fun updateCardsFeedbackOnSwitch(isChecked: Boolean) {
        assessmentDataList.filter { it.assessmentType == 7 }.forEach {
            val view = viewList.getChildAt(it.viewPosition)
            if (it is TableData) {
                it.isFeedBackSwitchChecked = isChecked
            }
            if (view is AssessmentTableView2) {
                val isSorted = !view.baseTableView.isAccountingTable
                view.baseTableView.setInteractive(false)
                view.baseTableView.setFeedbackMode(isSorted)
                view.baseTableView.refresh()
            }
        }
    }

    /**
     * Walks every item and asks its controller for an answer; MCQs already answered correctly are
     * skipped. Each result's answerList is added to one combined list, and answerData becomes the
     * last non-null result. If no controller returns one, a fresh AnswerData carries the combined
     * list. The result then goes to onAnswerReady.
     */
    private fun submitAnswers() {
        var answerData = AnswerData()
        val answeredQuestionsList = ArrayList<CheckAnswerRequest.Inputs>()
        for (index in assessmentDataList.indices) {
            val data = assessmentDataList[index]
            when (data.assessmentType) {
                1 -> {
                    if (data is McqData && !data.isAnsweredCorrect) {
                        cardControllers[data.viewPosition]?.findAnswer(data)?.let { innerAnswerData ->
                            innerAnswerData.answerList?.let { answeredQuestionsList.addAll(it) }
                            answerData = innerAnswerData
                        }
                    }
                }
                2, 3, 21 -> {
                    if (data is FibFrData) {
                        cardControllers[data.viewPosition]?.findAnswer(data)?.let { innerAnswerData ->
                            innerAnswerData.answerList?.let { answeredQuestionsList.addAll(it) }
                            answerData = innerAnswerData
                        }
                    }
                }
                7 -> {
                    if (data is TableData) {
                        cardControllers[data.viewPosition]?.findAnswer(data)?.let { innerAnswerData ->
                            innerAnswerData.answerList?.let { answeredQuestionsList.addAll(it) }
                            answerData = innerAnswerData
                        }
                    }
                }
                5, 20 -> {
                    if (data is GraphData) {
                        cardControllers[data.viewPosition]?.findAnswer(data)?.let { innerAnswerData ->
                            innerAnswerData.answerList?.let { answeredQuestionsList.addAll(it) }
                            innerAnswerData.id = data.id
                            // Type 5 answers are tagged "sdGrapherInteraction" and type 20 answers
                            // get an empty type, both with the graph item's id.
                            innerAnswerData.type = if (data.assessmentType == 5)
                                "sdGrapherInteraction" else ""
                            answerData = innerAnswerData
                        }
                    }
                }
                28 -> {
                    if (data is VocabData) {
                        cardControllers[data.viewPosition]?.findAnswer(data)?.let { innerAnswerData ->
                            innerAnswerData.answerList?.let { answeredQuestionsList.addAll(it) }
                            answerData = innerAnswerData
                        }
                    }
                }
                25, 26 -> {
                    if (data is CodeInputData) {
                        cardControllers[data.viewPosition]?.findAnswer(data)?.let { innerAnswerData ->
                            innerAnswerData.answerList?.let { answeredQuestionsList.addAll(it) }
                            answerData = innerAnswerData
                        }
                    }
                }
                23, 24 -> {
                    if (data is MatchingData) {
                        cardControllers[data.viewPosition]?.findAnswer(data)?.let { innerAnswerData ->
                            innerAnswerData.answerList?.let { answeredQuestionsList.addAll(it) }
                            answerData = innerAnswerData
                        }
                    }
                }
            }
        }
        // The combined list replaces the last result's own list, so the listener receives every
        // item's inputs in one AnswerData.
        answerData.answerList = answeredQuestionsList
        // isAttempted lets showFeedbackIfNeeded show feedback in practice mode even before an item
        // is answered.
        displayItem.isAttempted = true
        answerData.isShowAnswerButtonEnabled = showAnswerButtonEnabled
        onAssessmentItemsListener.onAnswerReady(answerData)
    }

    /**
     * The background is set on view but the text colour always on submitButton; every caller
     * passes submitButton, so both land on the same button.
     */
    private fun enableSubmitButton(view: View) {
        view.background = ContextCompat.getDrawable(
            view.context, R.drawable.cite_assessment_quiz_button)
        submitButton.setTextColor(ContextCompat.getColor(view.context,
            R.color.assessment_button_text_color))
        view.isEnabled = true
        view.isClickable = true
        view.alpha = 1f
    }

    /**
     * Disabled submit stays at 0.9 alpha with the disabled background and theme text colour,
     * unlike the 0.5 alpha used for the history button.
     */
    private fun disableSubmitButton(view: View) {
        view.background = ContextCompat.getDrawable(view.context,
            R.drawable.assessment_submit_button_disabled)
        submitButton.setTextColor(
            ContentSpanHelper.getAssessmentsColorRes(
                view.context, R.attr.assessmentPrimaryButtonDisabledTextColor
            )
        )
        view.isEnabled = false
        view.isClickable = false
        view.alpha = 0.9f
    }

    /**
     * Builds a screen-coordinate rectangle for the view. Example: a view at (100, 200) that is 50
     * by 30 pixels gives Rect(100, 200, 150, 230), the anchor used for the test case popup.
     */
    private fun computeViewRect(view: View): Rect {
        val location = getViewLocationOnScreen(view)
        return Rect(location[0], location[1],
            location[0] + view.width,
            location[1] + view.height)
    }

    private fun getViewLocationOnScreen(view: View) =
        IntArray(2).also { view.getLocationOnScreen(it) }

    /**
     * Whole numbers print without decimals and others with one, using the default locale. Example:
     * 3f gives "3" and 2.46f gives "2.5".
     */
    private fun formatPoints(pointsEarned: Float): String {
        return if (pointsEarned % 1 == 0f) {
            String.format("%.0f", pointsEarned)
        } else {
            String.format("%.1f", pointsEarned)
        }
    }

    /**
     * Adds one row per test case, with the column index choosing the field: values, correctness
     * icon, argument with popup, correct output, then user output. The icon column is always
     * present, but a null value drops its cell, so later cells shift left in that row.
     */
    private fun fillTestCaseTable(headers: ArrayList<String>, test_case_list: List<TestCaseFeedbackTable>) {
        test_case_list.size.let { tableRowCount ->
            for (tableRow in 0 until tableRowCount) {
                TableRow(context).apply {
                    layoutParams = TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also {
                        it.column = headers.size
                    }
                    val cellLayout = test_case_list[tableRow]

                    for (tableCol in 0 until headers.size) {
                        val tableCell: View? = when (tableCol) {
                            0 -> cellLayout.testvalues?.let { createTextCell(it, false) }
                            1 -> createCorrectnessIcon(cellLayout.isCorrect)
                            2 -> cellLayout.argument?.let { createTestCaseImageCell(it, cellLayout.popupfeedback) }
                            3 -> cellLayout.correctcode?.let { createTextCell(it, false) }
                            else -> cellLayout.userinputcode?.let { createTextCell(it, false) }
                        }

                        // Cells without a value are left out of the row
                        if (tableCell != null) {
                            addView(tableCell)
                        }
                    }
                    // Add tableRow to tableLayout
                    this@AssessmentCard.findViewById<TableLayout>(R.id.codeInputFeedbackTestTable).addView(this)
                }
            }
        }
    }

    /**
     * Wraps the correct or incorrect circle in a centred, bordered cell so the icon column lines
     * up with the text cells.
     */
    private fun createCorrectnessIcon(isCorrect: Boolean): View {
        return LinearLayout(context).apply {
            layoutParams = TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundResource(R.drawable.code_input_feedback_table_cell)
            gravity = Gravity.CENTER
            addView(ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                setImageResource(
                    if (isCorrect) R.drawable.ic_correct_circle
                    else R.drawable.ic_incorrect_circle
                )
                // Converts 10dp to pixels, rounding to nearest; example: density 2.0 gives 20.5,
                // which truncates to 20.
                val padding = (10 * resources.displayMetrics.density + 0.5f).toInt()
                setPadding(padding, padding, padding, padding)
            })
        }
    }

    /**
     * Builds the argument cell: fixed width from the code_input_cell_w integer in dp, text at
     * start, and a square feedback icon at bottom-end sized by code_input_image_cell_w. Tapping
     * the icon anchors a popup with popupText to the cell's screen rectangle; no popup is shown
     * when createPopupView returns null.
     */
    private fun createTestCaseImageCell(bubbleText: String, popupText: String?): View {
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        frameLayout.setBackgroundResource(R.drawable.code_input_feedback_table_cell)
        val resource = resources
        val dm = context.resources.displayMetrics
        frameLayout.layoutParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            resource.getInteger(R.integer.code_input_cell_w).toFloat(), dm).toInt()
        val textView = TextView(getContext())
        val textLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.text = bubbleText
        textView.textSize = 13f
        val padding = (10 * resource.displayMetrics.density + 0.5f).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context,
            R.attr.assessmentViewProblemStmtTextColor))
        textLayoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.layoutParams = textLayoutParams
        frameLayout.addView(textView)

        val bubble = ImageView(getContext())
        val lpisBubble = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lpisBubble.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            resource.getInteger(R.integer.code_input_image_cell_w).toFloat(), dm).toInt()
        lpisBubble.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            resource.getInteger(R.integer.code_input_image_cell_w).toFloat(), dm).toInt()
        bubble.setImageResource(R.drawable.ic_morefeedback)
        lpisBubble.gravity = Gravity.BOTTOM or Gravity.END
        bubble.layoutParams = lpisBubble
        bubble.setOnClickListener { view ->
            val anchorRect = computeViewRect(frameLayout)
            val popupHelper = PopupHelper.create()
            val popup = popupHelper.createPopupView(context, popupText)
            popupHelper.setTappedCell(view)
            if (popup != null) popupHelper.showPopup(anchorRect)

        }
        frameLayout.addView(bubble)
        return frameLayout
    }

    /**
     * Text cells take a fixed width from code_input_cell_w in dp. Header cells are bold with no
     * cell background, and an empty header shrinks to the image cell width to sit above the icon
     * column. Body cells get the bordered cell background and normal weight.
     */
    private fun createTextCell(s : String, isBold : Boolean): View {
        val textView = TextView(context)
        textView.layoutParams = TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.text = s
        textView.textSize = 13f
        val resource = resources
        val dm = context.resources.displayMetrics
        textView.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            resource.getInteger(R.integer.code_input_cell_w).toFloat(), dm).toInt()

        if (isBold) {
            val padding = (10 * resource.displayMetrics.density + 0.5f).toInt()
            textView.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context,
                R.attr.assessmentViewProblemStmtTextColor))
            textView.gravity = Gravity.START or Gravity.CENTER
            textView.setPadding(padding, padding, padding, padding)
            textView.setTypeface(textView.typeface, Typeface.BOLD)
            if (TextUtils.isEmpty(s)) {
                textView.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    resource.getInteger(R.integer.code_input_image_cell_w).toFloat(), dm).toInt()
            }
        } else {
            textView.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context,
                R.attr.assessmentViewProblemStmtTextColor))
            textView.setBackgroundResource(R.drawable.code_input_feedback_table_cell)
            textView.gravity = Gravity.START or Gravity.CENTER
            val padding = (10 * resource.displayMetrics.density + 0.5f).toInt()
            textView.setPadding(padding, padding, padding, padding)
            textView.setTypeface(textView.typeface, Typeface.NORMAL)
        }
        return textView
    }

    /**
     * Adds the bold header row with its header background; updateFeedbackContent calls this before
     * fillTestCaseTable, so the header is the table's first row.
     */
    private fun addTestTableHeader(columns: ArrayList<String>) {
        TableRow(context).apply {
            layoutParams = TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.column = columns.size
            }
            setBackgroundResource(R.drawable.code_input_feedback_table_cell_header)
            for (i in columns.indices) {
                createTextCell(columns[i], true).apply {
                    addView(this)
                }
            }
        }.let {
            findViewById<TableLayout>(R.id.codeInputFeedbackTestTable).addView(it)
        }
    }

    /**
     * Contract for the interactive children created in setData; addCardView calls setCardPosition,
     * setPlatformType, bindData and setOnItemListener in that order and also casts each one to
     * AssessmentPresenter and View.
     */
    interface AssessmentCardItem {
        fun bindData(displayItem: SingleDisplayItem, data: AssessmentData, lifecycleCallbacks: LifecycleCallbacks)
        fun setCardPosition(cardPosition: CardPositionData)
        fun setOnItemListener(listener: ItemActionListener)
        fun setPlatformType(platformType: ProgramType?)
    }

    companion object AssessmentCardHelper {
        /**
         * Type 6 text items are left out, so every scored-only check ignores them.
         */
        private val scoredAssessmentTypes = intArrayOf(1, 3, 2, 7, 5, 21, 20, 23, 24, 25, 26, 28)

        @JvmStatic
        fun allAnswered(assessmentDataList: List<AssessmentData>): Boolean {
            return (assessmentDataList.filter { it.assessmentType in scoredAssessmentTypes }.map {
                it.isAnswered }).let {
                !it.contains(false)
            }
        }

        /**
         * True when at least one scored item has a non-null, non-empty feedback map.
         */
        fun hasFeedback(assessmentDataList: List<AssessmentData>): Boolean {
            return assessmentDataList.filter { data -> data.assessmentType in scoredAssessmentTypes }
                .mapNotNull { it.quizFeedBackMapper }.filter {
                    it.isNotEmpty()
                }.let {
                    it.isNotEmpty()
                }
        }

        /**
         * Judges a table's interactions by HashMap key order. Choice types count as answered with
         * a position other than -1, text types with a non-empty equation label, and other types
         * keep the previous flag. The loop stops at the first non-null entry left unanswered, or
         * in the any-answered mode at the first answered one. A null or empty map gives false.
         * Example: in scored mode, entries [answered, answered] give true, while [answered, empty
         * text] give false.
         */
        fun isInteractionAnswered(map: HashMap<String, InteractionData>?, includeScoredOnly: Boolean): Boolean {
            var isAnyAnswered = false
            var answered = false
            if (!map.isNullOrEmpty()) {
                for (key in map.keys) {
                    val data = map[key]
                    if (data != null) {
                        if ("inputlist".equals(data.type, true) || "inlinechoiceinteraction".equals(
                                data.type, true)
                        ) {
                            answered = -1 != data.selectedChoicePosition
                        } else if ("inputfield".equals(data.type, true) || "textentryinteraction".equals(
                                data.type, true)
                            || "textinput".equals(data.type, true)
                        ) {
                            answered = !TextUtils.isEmpty(data.userEnteredEqLabel)
                        }
                        if (answered && !includeScoredOnly) {
                            isAnyAnswered = true
                            break
                        }
                        if (answered.not()) break
                    }
                }
            }
            // Scored mode returns the flag of the last entry examined, which is true only when the
            // loop reached the end without hitting an unanswered entry.
            return if (includeScoredOnly) {
                answered
            } else {
                isAnyAnswered
            }
        }

        @JvmStatic
        fun findLastOfType(assessmentDataList: List<AssessmentData>, typeToFind: Int) =
            assessmentDataList.findLast { it.assessmentType == typeToFind }
    }
}
