/*
 * Shows one journal writing question inside an assessment: a header with title, media,
 * instructions and points, then either an input field with a live character counter and a submit
 * button, or the saved response with its submit time, earned points and any sample answer. bind
 * picks the state from the item's errorText and instruction strings. Typing drives
 * updateCharacterCount through the TextWatcher callbacks, which enables or disables submit against
 * the min and max limits. Submitting builds a request for the presenter, whose answer or error
 * callbacks switch the view and clear the submitting flag. On detach the shown text is written
 * back to the item and reported to the embedded assessment listener.
 */
package com.dratetia.assessment.journal.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat

import com.dratetia.assessment.R
import com.dratetia.assessment.contract2.TotEventListener.ActionType
import com.dratetia.assessment.contract2.TotEventListener.BrixType
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse
import com.dratetia.assessment.citeassessment.model.feedback.Body
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBody
import com.dratetia.assessment.citeassessment.model.table.PufJournalContent
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.common.widget.model.CiteGAEventData
import com.dratetia.assessment.display.items.QuestionItemMapper
import com.dratetia.assessment.display.items.ContentSpanHelper.getAssessmentsColorRes
import com.dratetia.assessment.display.items.ContentSpanHelper.getAssessmentsStyle
import com.dratetia.assessment.display.items.ContentSpanHelper.scanForActivity
import com.dratetia.assessment.display.items.ContentSpanHelper.tintStickerSpans
import com.dratetia.assessment.listener.EmbeddedAssessmentListener
import com.dratetia.assessment.display.QuestionDisplayMapper
import com.dratetia.assessment.presenter.CiteWriterPresenter
import com.dratetia.assessment.presenter.WriterPresenter
import com.dratetia.assessment.mediashare.videoquiz.extensions.sendAccessibilityAnnouncement
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.dratetia.assessment.utils.DeviceUtils
import com.dratetia.assessment.utils.DialogHelper
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.RichTextBuilder
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.AppUtils
import com.dratetia.assessment.utils.ViewUtils2
import com.dratetia.assessment.utils.ViewUtils2.hideView
import com.dratetia.assessment.utils.ViewUtils2.hideViews
import com.dratetia.assessment.utils.ViewUtils2.showView
import com.dratetia.assessment.utils.ViewUtils2.showViews
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.ConversationItemImpl
import com.dratetia.assessment.writing.presenter.WritingMode
import com.dratetia.assessment.writing.view.MediaView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * Acts as the presenter's view, the response field's text watcher and the click handler for submit
 * and the instructions toggle, so all three roles read and write the same fields below.
 */
class CiteJournalView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defRes), WriterPresenter.WriterView,
    TextWatcher, View.OnClickListener {

    /**
     * Text restored into the input field by bindNotStarted; it is only overwritten when the item's
     * explanation is non-null.
     */
    private var draftText: String? = null
    private var platformType: ProgramType? = null
    private var displayItem: CiteWritingDisplayItem? = null
    /**
     * Set when a submission starts and cleared by every presenter result callback, by the offline
     * branch and by releasePresenter; while true, further submit taps are ignored.
     */
    private var submitting = false
    private var presenter: WriterPresenter? = null
    private var embeddedAssessmentDataListener: EmbeddedAssessmentListener? = null
    /**
     * Character limits for the response, both taken from the bound item in bindNotStarted; a value
     * below 1 means that side has no limit in updateCharacterCount.
     */
    private var minCharacters = 0
    private var maxCharacters = 0
    /**
     * Trimmed length seen by the previous count update, used to skip repeated work when the count
     * has not changed.
     */
    private var lastCharCount = 0
    /**
     * Tracks whether the instructions are shown; toggleInstructions reads it before onClick flips
     * it.
     */
    private var instructionsVisible = true

    /**
     * Formats submission times as month/day/year with a 12-hour clock and AM/PM, using the
     * device's default locale.
     */
    private val dateFormat = SimpleDateFormat("MM/dd/yyyy, hh:mm a", Locale.getDefault())


    init {
        // Inflating through a theme wrapper makes the layout resolve its attributes against the
        // assessments style for the current theme; every findViewById below depends on this layout
        // being in place first.
        View.inflate(
            ContextThemeWrapper(context, getAssessmentsStyle(ThemeSettings.currentTheme)),
            R.layout.cite_journal_view, this
        )

        // The presenter is created with this view as its target, so its answer and error callbacks
        // arrive in the override methods below.
        ensurePresenter()

        findViewById<Button>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.instructorMessageToggle).setOnClickListener(this)

        // From here on every change to the response field, including programmatic setText calls in
        // bindNotStarted, runs updateCharacterCount through afterTextChanged.
        findViewById<EditText>(R.id.userResponse).addTextChangedListener(this)


        // Notifies the listener when a touch on the response field is released
        findViewById<EditText>(R.id.userResponse).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                embeddedAssessmentDataListener?.onAssessmentFailed()
            }
            false
        }
        // Sets the toggle's spoken description once at start-up; toggleInstructions refreshes it
        // whenever the label changes.
        updateInstructorToggleDescription()
    }

    /**
     * Gives the submit button its disabled look and makes it ignore taps; enableSubmitButton
     * undoes each of these properties, so the two must be kept in step.
     */
    private fun disableSubmitButton(button: Button) {
        button.run {
            background = ContextCompat.getDrawable(context, R.drawable.assessment_submit_button_disabled)
            setTextColor(getAssessmentsColorRes(context, R.attr.assessmentPrimaryButtonDisabledTextColor))
            isAllCaps = false
            isEnabled = false
            isClickable = false
            alpha = 0.9f
        }
    }

    private fun enableSubmitButton(button: Button) {
        button.run {
            background = ContextCompat.getDrawable(context, R.drawable.cite_assessment_quiz_button)
            setTextColor(ContextCompat.getColor(context, R.color.assessment_button_text_color))
            isAllCaps = false
            isEnabled = true
            isClickable = true
            alpha = 1.0f
        }
    }

    /**
     * Prepares the editable state: header, visible input and counter, hidden saved-response views,
     * a disabled submit button and the limits for counting.
     */
    private fun bindNotStarted(item: CiteWritingDisplayItem) {
        item.explanation?.let { draftText = it }
        bindHeader(item)
        showViews(findViewById<EditText>(R.id.userResponse), findViewById<RelativeLayout>(R.id.parentCount))
        hideViews(
            findViewById<TextView>(R.id.savedResponse), findViewById<TextView>(R.id.earnedPoints),
            findViewById<TextView>(R.id.submittedAt)
        )

        // A null or empty prompt both end up as an empty string here, so the hint falls back to
        // the generic write-response text.
        val prompt = item.prompt ?: ""
        val promptText = if (prompt.isNullOrEmpty()) {
            resources.getString(R.string.write_response)
        } else prompt
        findViewById<EditText>(R.id.userResponse).hint = promptText

        // Enables multiline input support for the response input view
        findViewById<EditText>(R.id.userResponse).inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_VARIATION_FILTER or InputType.TYPE_CLASS_TEXT
        findViewById<EditText>(R.id.userResponse).setSingleLine(false);
        findViewById<EditText>(R.id.userResponse).ellipsize = null;
        findViewById<EditText>(R.id.userResponse).setHorizontallyScrolling(false);

        disableSubmitButton(findViewById(R.id.submit))

        // The limits are set before the draft is put into the field below, because that setText
        // triggers a count update that needs the new limits.
        minCharacters = item.sequenceNumber
        maxCharacters = item.pageNumber
        findViewById<TextView>(R.id.responseCount).text =
            resources.getString(R.string.journal_input_count_min, 0, minCharacters)
        // Resetting to zero makes sure the count update fired by the draft text is not skipped as
        // unchanged.
        lastCharCount = 0

        draftText?.let {
            findViewById<EditText>(R.id.userResponse).setText(it, TextView.BufferType.EDITABLE)
        }
    }

    /**
     * Fills the parts shared by both states: the HTML title, the media list, the instructions, and
     * either the points line or the practice label.
     */
    private fun bindHeader(item: CiteWritingDisplayItem) {
        findViewById<TextView>(R.id.title).text = AppUtils.fromHtml(item.title)

        findViewById<MediaView>(R.id.problemStatement).showDataList(item.activityData)

        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, 0, 0, 0)
        // Only the first child of the media view is stripped of padding and given a full-width
        // layout with zero margins.
        if (findViewById<MediaView>(R.id.problemStatement).childCount > 0) {
            findViewById<MediaView>(R.id.problemStatement).getChildAt(0).run {
                setPadding(0, 0, 0, 0)
                layoutParams = lp
            }
        }

        setInstructionsText(item)

        // A solution value of "nongraded", in any letter case, marks a practice item: no points
        // line, but the practice label is shown.
        val isNonGraded = "nongraded".equals(item.solution, true)

        if (!isNonGraded) {
        val pointsText = context.resources
            .getQuantityString(R.plurals.journal_assessment_points, item.totalPages, item.totalPages)
        findViewById<TextView>(R.id.pointsTitle).run {
            text = pointsText
            showView(findViewById<TextView>(R.id.pointsTitle))
            // The final visibility depends on totalPages, so a total of zero points leaves the
            // line hidden even though it was just shown.
            if (item.totalPages > 0){
                showView(findViewById<TextView>(R.id.pointsTitle))
            } else {
                hideView(findViewById<TextView>(R.id.pointsTitle))
            }
        }
        hideView(findViewById<RelativeLayout>(R.id.practiceLabelLayoutParent))
        } else {
            hideView(findViewById<TextView>(R.id.pointsTitle))
            showView(findViewById<RelativeLayout>(R.id.practiceLabelLayoutParent))
        }
    }

    /**
     * Shows a finished journal: input, counter and submit are hidden, and the stored response,
     * submit time, earned points and any sample answers are displayed.
     */
    private fun bindCompleted(item: CiteWritingDisplayItem) {
        bindHeader(item)

        hideViews(findViewById<Button>(R.id.submit), findViewById<EditText>(R.id.userResponse), findViewById<RelativeLayout>(R.id.parentCount))

        item.feedbackState?.let { bindSampleAnswers(it) }

        val conversationParts = item.conversationItems
        if (conversationParts != null) {
            if (conversationParts.isNotEmpty()) {
                // The first conversation item is used as the student's post; its timestamp is
                // treated as epoch milliseconds for the submit time.
                val studentPost = conversationParts[0]
                findViewById<TextView>(R.id.savedResponse).text = studentPost.content

                val submittedAt = studentPost.timestamp
                findViewById<TextView>(R.id.submittedAt).text = resources
                    .getString(R.string.submitted_at, dateFormat.format(Date(submittedAt)))
            } else {
                // With an empty conversation list the item's explanation is shown instead and the
                // submit time text is left unchanged; with a null list neither text is set here.
                findViewById<TextView>(R.id.savedResponse).text = item.explanation
            }
        }

        // The earned score shown for a completed item comes from the item's revision value.
        showEarnedPoints(item.revision, item.solution)

        showViews(findViewById<TextView>(R.id.savedResponse), findViewById<TextView>(R.id.submittedAt))
    }

    override fun onItemLoaded(item: CiteWritingDisplayItem?, mode: WritingMode?, pageNavigationState: Bundle?) {
        // Not used by this view
    }

    /**
     * Runs when the view leaves the window: the presenter is released first, then, for graded
     * items, the current response is saved on the item and reported.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        releasePresenter()

        val isNonGraded = "nongraded".equals(displayItem?.solution, true)

        if (!isNonGraded) {
            displayItem?.run {
                // Keep the currently shown response on the item before reporting it
                if (findViewById<EditText>(R.id.userResponse).visibility == View.VISIBLE) {
                    explanation = findViewById<EditText>(R.id.userResponse).text.toString().trim()
                } else if (findViewById<TextView>(R.id.savedResponse).visibility == View.VISIBLE) {
                    explanation = findViewById<TextView>(R.id.savedResponse).text.toString().trim()
                } else {
                    explanation = ""
                }
                // Nothing is reported when hintText is null; otherwise it is passed as the item id
                // together with the summary and the trimmed response.
                val itemId = hintText
                itemId?.let {
                    val embeddedAssessmentData = EmbeddedAssessmentData(
                        "journalInteraction", this, explanation,
                        itemId, summary
                    )

                    embeddedAssessmentDataListener?.onAssessmentLoaded(embeddedAssessmentData)

                }
            }
        }

    }

    /**
     * Clears the submitting flag so no submission is seen as pending once the presenter is
     * destroyed.
     */
    private fun releasePresenter() {
        submitting = false
        presenter?.onDestroy()
    }

    /**
     * Creates the presenter only when none exists yet, so repeated calls keep the same instance.
     */
    private fun ensurePresenter() {
        if (null == presenter) {
            presenter = CiteWriterPresenter.newInstance(this)
        }
    }

    /**
     * Setting the instruction back to "notstarted" makes a later bind show the input field again
     * instead of the completed view.
     */
    override fun onSubmitError(mode: WritingMode?) {
        submitting = false
        displayItem?.instruction = "notstarted"
        hideView(findViewById<LinearLayout>(R.id.ProgressBarLayout))
        DialogHelper.getInstance().showDialogWithListener(
            context,
            resources.getString(R.string.label_server_error),
            resources.getString(R.string.message_server_error),
            null, DialogHelper.DialogType.OTHERS, false)
    }

    /**
     * Switches to the completed view after a successful submission. The typed text is copied into
     * the saved-response field before the input is used again, and the instruction becomes
     * "completed" so a rebind goes through bindCompleted.
     */
    override fun onAnswerResponse(
        mode: WritingMode?,
        response: AnswerResponse?,
        resourceData: AssignmentAsset?
    ) {
        submitting = false

        hideView(findViewById<LinearLayout>(R.id.ProgressBarLayout))
        hideViews(findViewById<EditText>(R.id.userResponse),findViewById<Button>(R.id.submit),findViewById<RelativeLayout>(R.id.parentCount))
        showViews(findViewById<TextView>(R.id.savedResponse),findViewById<TextView>(R.id.submittedAt))

        findViewById<TextView>(R.id.savedResponse).text = findViewById<EditText>(R.id.userResponse).text.toString()

        if (response != null) {
            // For example, a pointsEarned of 3 shows the earned-points plural for 3; a score of 0
            // leaves that line hidden in showEarnedPoints.
            val score = response.pointsEarned.toInt()
           showEarnedPoints(score, displayItem?.solution)
            val assessItem = response.assessmentItem
            assessItem?.apply {
                body?.let {
                    // Apart from returning the post time, this call also stores the parsed
                    // discussion posts on the item as its conversation items.
                    val postTime = extractLatestPostTime(it)

                    findViewById<TextView>(R.id.submittedAt).text = resources
                        .getString(R.string.submitted_at, dateFormat.format(Date(postTime)))
                    // Sending a focus event on the response layout moves accessibility focus to
                    // the submitted content.
                    findViewById<LinearLayout>(R.id.writeResponseLayout).sendAccessibilityEvent(
                        AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }

            displayItem?.instruction = "completed"
            response.state?.let { bindSampleAnswers(it) }
        }
    }

    /**
     * Does the same as onAnswerResponse for the other response format, whose post data sits deeper
     * inside steps, interfaces and inline contents.
     */
    override fun onPufAnswer(mode: WritingMode?, response: PufAnswerResponse?, resourceData: AssignmentAsset?) {
        submitting = false
        hideView(findViewById<LinearLayout>(R.id.ProgressBarLayout))
        hideViews(findViewById<EditText>(R.id.userResponse),findViewById<Button>(R.id.submit),findViewById<RelativeLayout>(R.id.parentCount))
        showViews(findViewById<TextView>(R.id.savedResponse),findViewById<TextView>(R.id.submittedAt))

        findViewById<TextView>(R.id.savedResponse).text = findViewById<EditText>(R.id.userResponse).text.toString()

        if (response != null) {
            val score = response.pointsEarned.toInt()
            showEarnedPoints(score, displayItem?.solution)
            val assessItem = response.assessmentItem
            assessItem?.apply {
                body?.let {
                    val postTime = extractPufLatestPostTime(it)

                    findViewById<TextView>(R.id.submittedAt).text = resources
                        .getString(R.string.submitted_at, dateFormat.format(Date(postTime)))
                    findViewById<LinearLayout>(R.id.writeResponseLayout).sendAccessibilityEvent(
                        AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }

            displayItem?.instruction = "completed"
            response.state?.let { bindSampleAnswers(it) }
        }
    }

    override fun onCommentsLoaded(response: MutableList<Comment>) {
        // Not used by this view
    }

    override fun onLoadError(mode: WritingMode?) {
        // Not used by this view
    }

    override fun onCommentError() {
        // Not used by this view
    }

    override fun onGaEvent(
        action: ActionType?,
        brixInfo: BrixType?,
        resourceData: AssignmentAsset?,
        citeGAEventData: CiteGAEventData
    ) {
        // Not used by this view
    }

    /**
     * Entry point for showing an item. An errorText of "success", in any letter case, shows the
     * writing view; an instruction of "notstarted" or "completed" picks the state, and any other
     * instruction leaves the views as they were.
     */
    fun bind(citeWritingDisplayItem: CiteWritingDisplayItem, platformType: ProgramType?) {
        this.displayItem = citeWritingDisplayItem
        this.platformType = platformType
        if ("success".equals(citeWritingDisplayItem.errorText, true))
        {
            showViews(findViewById<LinearLayout>(R.id.writingView), findViewById<Button>(R.id.submit))
            hideView(findViewById<LinearLayout>(R.id.ProgressBarLayout))
            if ("notstarted".equals(citeWritingDisplayItem.instruction, true)) {
                bindNotStarted(citeWritingDisplayItem)
                // With an empty draft this call sets the counter and button for a count of zero;
                // with a non-empty draft it returns early because the draft's setText already
                // counted it.
                updateCharacterCount()
            } else if ("completed".equals(citeWritingDisplayItem.instruction, true)) {
                bindCompleted(citeWritingDisplayItem)
            }
        }else
        {
            // On any other errorText the progress layout is reused as an error panel: the spinner
            // is hidden and only the server error message is shown.
            hideViews(findViewById<LinearLayout>(R.id.writingView), findViewById<Button>(R.id.submit))
            showView(findViewById<LinearLayout>(R.id.ProgressBarLayout))

            hideView(findViewById<ProgressBar>(R.id.ProgressBar))
            findViewById<TextView>(R.id.ProgressBarText).text = resources.getString(R.string.message_server_error)
        }
    }

    fun setEmbeddedAssessmentDataListener(embeddedAssessmentDataListener: EmbeddedAssessmentListener) {
        this.embeddedAssessmentDataListener = embeddedAssessmentDataListener
    }

    // No-op for this view.
    fun setColorCode(shadeColor: Int) {

    }

    /**
     * Handles taps on the submit button and on the instructions toggle; the keyboard is hidden in
     * both cases.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.submit) {
            ViewUtils2.hideKeyboard(scanForActivity(context))
            // Blocks a second submission while one is pending; the keyboard is still hidden for
            // the repeated tap.
            if (submitting) {
                return
            }

            submitting = true

            // Only online submissions show the progress panel and reach the presenter; offline, a
            // dialog is shown and the flag is cleared at once so the user can retry.
            if (DeviceUtils.isNetworkConnected(context)) {
                showView(findViewById<LinearLayout>(R.id.ProgressBarLayout))
                findViewById<LinearLayout>(R.id.ProgressBarLayout).background = ContextCompat.getDrawable(context, R.drawable.writing_view_comment_input_bg)
                findViewById<TextView>(R.id.ProgressBarText).text = resources.getText(R.string.journal_submission_in_progress)

                displayItem?.let {

                    val textResponse = findViewById<EditText>(R.id.userResponse).text.toString().trim()

                    // Builds a submission request with a single content item of type
                    // "journalInteraction" that carries the trimmed response and the item's id.
                    val body = PostBodyRequest()
                    body.type = "submission"
                    body.contentItems = ArrayList()

                    val contentItem = SubmissionContentItem()
                    contentItem.type = "journalInteraction"
                    contentItem.userResponse = textResponse
                    contentItem.id = it.id

                    body.contentItems?.add(contentItem)
                    // The trimmed response is stored on the item before sending, so a detach or
                    // rebind during the request still has the text.
                    it.explanation = textResponse

                    // The assessment and activity ids both take the item's hintText, the
                    // assignment id takes its summary, and the content type takes its rationale.
                    val resourceData = AssignmentAsset()
                    resourceData.assignmentId = it.summary
                    resourceData.assessmentId = it.hintText
                    resourceData.activityId = it.hintText
                    resourceData.platformType = this.platformType
                    resourceData.questionContentType = it.rationale
                    presenter?.submitAssessmentAnswer(resourceData, body, WritingMode.JOURNAL)
                }
            } else {
                DialogHelper.getInstance().showSimpleDialog(context,
                    resources.getString(R.string.error_connectivity_journal),
                    DialogHelper.DialogType.OTHERS,false
                )
                submitting = false
            }
        } else if (v?.id == R.id.instructorMessageToggle) {
            ViewUtils2.hideKeyboard(scanForActivity(context))
            toggleInstructions()
            // The flag is flipped only after toggleInstructions has used the old value to decide
            // whether to hide or show.
            instructionsVisible = !instructionsVisible
        }
    }

    /**
     * Walks every body part and content entry looking for "discussionpost" items, in any letter
     * case. Each match overwrites the returned time, so the last match in list order wins. Matches
     * with an author are turned into conversation items on the item. With no match the result is 0
     * and the item's conversation items stay unchanged.
     */
    private fun extractLatestPostTime(body: Body?): Long {
        val contentList = LinkedList<ConversationItem>()

        var postTime: Long = 0

        body?.apply {
            parts?.let {
                if (it.isNotEmpty()) {
                    for (bodyPart in it) {
                        bodyPart.content?.let { content ->
                            if (content.isNotEmpty()) {
                                for (contentItem in content) {
                                    if ("discussionpost".equals(contentItem.type, true)) {
                                        val mapper = QuestionDisplayMapper.getInstance()
                                        postTime = mapper.parseTimestamp(contentItem.createdAt)

                                        contentItem.author?.let { author ->
                                            val content = mapper.authorName(author)
                                            val item = ConversationItemImpl.create(contentItem.postId, content, contentItem.message,
                                                mapper.parseTimestamp(contentItem.createdAt))
                                            contentList.add(item)
                                        }
                                        // The same list is assigned on each match, so the item
                                        // ends up with all authored posts found in the body.
                                        displayItem?.conversationItems = contentList
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return postTime
    }

    /**
     * Mirrors extractLatestPostTime for the step-based body: only inline contents of type
     * PufJournalContent whose type is "discussionpost" count. The last match sets the returned
     * time, and it returns 0 when none is found.
     */
    private fun extractPufLatestPostTime(body: PufAssessmentQuestionBody): Long {
        val contentList = LinkedList<ConversationItem>()
        var postTime: Long = 0

        body.steps?.let {
            if (it.isNotEmpty()) {
                for (bodyStep in it) {
                    bodyStep.`interface`?.let { paqi ->
                        paqi.contentList?.let { cl ->
                            if (cl.isNotEmpty()) {
                                for (clElement in cl) {
                                    clElement.inlineContents?.let { icList ->
                                        if (icList.isNotEmpty()) {
                                            for (icElement in icList) {
                                                if (icElement is PufJournalContent) {
                                                    if ("discussionpost".equals(icElement.type, true)) {
                                                      val mapper = QuestionDisplayMapper.getInstance()
                                                        postTime = mapper.parseTimestamp(icElement.createdAt)

                                                        icElement.author?.let { author ->
                                                            val content = mapper.authorName(author)
                                                            val item = ConversationItemImpl.create(icElement.postId, content, icElement.message,
                                                                mapper.parseTimestamp(icElement.createdAt))
                                                            contentList.add(item)
                                                        }
                                                        displayItem?.conversationItems = contentList
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return postTime
    }


    /**
     * Builds the accessibility description from the toggle's current label plus the button suffix,
     * so screen readers speak both the action and the control type.
     */
    private fun updateInstructorToggleDescription() {
        findViewById<TextView>(R.id.instructorMessageToggle).contentDescription = findViewById<TextView>(R.id.instructorMessageToggle).text.toString() + resources.getString(R.string.text_button)
    }

    /**
     * Hides or shows the instructions and the separator together and swaps the toggle label to the
     * opposite action.
     */
    private fun toggleInstructions() {
        if (instructionsVisible) {
            hideView(findViewById<TextView>(R.id.instructorMessage))
            hideView(findViewById<View>(R.id.questionSeparator))
            findViewById<TextView>(R.id.instructorMessageToggle).text =  resources.getString(R.string.show_instructions)
        } else {
            showView(findViewById<TextView>(R.id.instructorMessage))
            showView(findViewById<View>(R.id.questionSeparator))
            findViewById<TextView>(R.id.instructorMessageToggle).text = resources.getString(R.string.hide_instructions)
        }
        updateInstructorToggleDescription()
    }

    /**
     * Looks at every content item across all parts: one with sample-answer content fills and shows
     * the sample answer views, and one without a sample answer hides them. Because each item
     * overwrites the result, the last content item decides what is visible.
     */
    private fun bindSampleAnswers(assessmentState: State) {
        assessmentState.parts?.let { parts ->
            for (part in parts) {
                part.contentItems?.let { contentItems ->
                    for (ci in contentItems) {
                        val sa = ci.sampleAnswer
                        if (sa != null) {
                            sa.content?.let { sampleAnswerContent ->
                                val sb = QuestionItemMapper.buildStatementText(sampleAnswerContent)
                                tintStickerSpans(sb, context)
                                findViewById<TextView>(R.id.sampleAnswerContent).setText(sb, TextView.BufferType.SPANNABLE)
                                showViews(findViewById<TextView>(R.id.sampleAnswerTitle), findViewById<TextView>(R.id.sampleAnswerContent))

                            }
                        } else {
                            hideViews(findViewById<TextView>(R.id.sampleAnswerTitle), findViewById<TextView>(R.id.sampleAnswerContent))
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the total-points line with the earned score. The earned line is shown only for
     * graded items with a score above zero; for example, a score of 0 on a graded item leaves both
     * lines hidden.
     */
    private fun showEarnedPoints(earnedScore: Int, solution: String?) {
        hideView(findViewById<TextView>(R.id.pointsTitle))

        val isNonGraded = "nongraded".equals(solution, true)
        if (!isNonGraded) {
        val earnedText = context.resources.getQuantityString(R.plurals.journal_assessment_earned_points,
                earnedScore, earnedScore)
        findViewById<TextView>(R.id.earnedPoints).run {
            text = earnedText
            if (earnedScore > 0) showView(findViewById<TextView>(R.id.earnedPoints)) else hideView(findViewById<TextView>(R.id.earnedPoints))
        }
        } else {
            hideView(findViewById<TextView>(R.id.earnedPoints))
        }
    }

    /**
     * footerText may be plain text, a RichTextBuilder or something else. Non-empty text is shown
     * as is, rich text is built and tinted with a default for an empty result, and every other
     * case, including an empty string, falls back to the default instructions.
     */
    private fun setInstructionsText(displayItem: CiteWritingDisplayItem) {
        val instructionsText = displayItem.footerText
        if (instructionsText is String && !TextUtils.isEmpty(instructionsText)) {
            findViewById<TextView>(R.id.instructorMessage).text = instructionsText
        } else if (instructionsText is RichTextBuilder) {
            val sb: SpannableStringBuilder = instructionsText.build()
            tintStickerSpans(sb, context)
            findViewById<TextView>(R.id.instructorMessage).setText(
                if (TextUtils.isEmpty(sb)) resources.getString(R.string.default_journal_instruction)
                else sb, TextView.BufferType.SPANNABLE)
            // The link movement method lets links inside the rich instructions respond to taps.
            findViewById<TextView>(R.id.instructorMessage).movementMethod = LinkMovementMethod.getInstance()
        } else {
            findViewById<TextView>(R.id.instructorMessage).text = resources.getString(R.string.default_journal_instruction)
        }
    }

    /**
     * Recounts the trimmed response, updates the counter text, enables or disables submit and
     * announces the count for accessibility. For example, with limits 5 and 20 a count of 3 shows
     * the minimum format and disables submit, 10 shows the maximum format and enables it, and 25
     * disables it and installs a length filter of 20.
     */
    private fun updateCharacterCount() {
        val editText = findViewById<EditText>(R.id.userResponse)
        val text = editText.text.toString()
        val count = text.trim().toString().length
        // Trailing or leading spaces do not change the trimmed count, so such edits return here; a
        // count of zero is always processed.
        if (count > 0 && count == lastCharCount) {
            return
        }
        val minChars = minCharacters
        val maxChars = maxCharacters
        // With no limits on either side, any non-empty response can be submitted, and the counter
        // shows only the count.
        if (minChars < 1 && maxChars < 1) {
            findViewById<TextView>(R.id.responseCount).text =
                resources.getString(R.string.journal_input_count_min_max, count)

            if (count > 0) enableSubmitButton(findViewById(R.id.submit))
            else disableSubmitButton(findViewById(R.id.submit))

            sendAccessibilityAnnouncement(resources.getString(R.string.journal_input_count_min_max, count))
        } else  if (count >= minChars && maxChars > 0) {
            if (minChars <= count && maxChars >= count) {
                findViewById<TextView>(R.id.responseCount).text =
                    resources.getString(R.string.journal_input_count_max, count, maxChars)

                if (count > 0) enableSubmitButton(findViewById(R.id.submit))
                else disableSubmitButton(findViewById(R.id.submit))

                // Each "/" in the announced text is replaced by the word "slash" before it is read
                // aloud.
                sendAccessibilityAnnouncement(resources.getString(R.string.journal_input_count_max, count, maxChars).replace("/","slash"))

            } else if (count > maxCharacters) {
                // Above the maximum a length filter is put on the field, so further typing cannot
                // grow the raw text past the maximum.
                editText.filters = arrayOf(InputFilter.LengthFilter(maxCharacters))
                findViewById<TextView>(R.id.responseCount).text =
                    resources.getString(R.string.journal_input_count_max, count, maxCharacters)
                disableSubmitButton(findViewById(R.id.submit))

                sendAccessibilityAnnouncement(resources.getString(R.string.journal_input_count_max, count, maxCharacters).replace("/","slash"))
            }
        } else {
            // Reached when the count is below the minimum, or when a minimum is set without a
            // maximum. Submit is enabled only in the second case once the minimum is met; for
            // example, with minimum 10 and no maximum, 12 enables it and 5 disables it.
            findViewById<TextView>(R.id.responseCount).text =
                resources.getString(R.string.journal_input_count_min, count, minCharacters)

            if (count >= minCharacters && maxChars <= 0) enableSubmitButton(findViewById(R.id.submit))
            else disableSubmitButton(findViewById(R.id.submit))

            sendAccessibilityAnnouncement(resources.getString(R.string.journal_input_count_min, count, minCharacters).replace("/","slash"))
        }
        // Stored only after a full update, so the next call can skip an unchanged count.
        lastCharCount = count

        val isNonGraded = "nongraded".equals(displayItem?.solution, true)
        if (!isNonGraded) {
        // The autosave hint is only shown for graded items
            findViewById<TextView>(R.id.autoSaveText).visibility = if (lastCharCount <= 0) View.GONE else View.VISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // TextWatcher, unused
    }

    /**
     * The only active TextWatcher callback: each edit, typed or set in code, recounts the
     * response.
     */
    override fun afterTextChanged(editable: Editable?) {
       updateCharacterCount()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // TextWatcher, unused
    }
}
