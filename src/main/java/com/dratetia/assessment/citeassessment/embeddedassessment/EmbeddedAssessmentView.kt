/*
 * Shows one assessment embedded inside a host screen, as a list of themed assessment cards, and
 * relays the user's work on those cards. Once built, the view creates a presenter and registers on
 * the default EventBus. bindAssessment supplies the display items and ids. Span-tap events then
 * open choice pickers or text and math entry dialogs, whose completion callbacks draw into the
 * card saved in pendingCardPosition and pendingViewPosition. Graph and table work opens activities
 * for a result, and onTextEntryResult and onTableEditorResult take the returned intents. Answers
 * go through submitAnswer to presenter.loadAssignment. On detach the view tears down its
 * presenter, reports its data to the listener and leaves the bus.
 */
package com.dratetia.assessment.citeassessment.embeddedassessment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aries.common.widget.MathEditorKeyboard
import com.dratetia.aries.keyside.KeySide
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.activity.BaseAssessmentActivity
import com.dratetia.assessment.cardlist.ItemListAdapter
import com.dratetia.assessment.presenter2.AssessmentViewCallbacks
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import com.dratetia.assessment.citeassessment.view.PreviousAttemptsActivity
import com.dratetia.assessment.contract.CiteAssessmentContract
import com.dratetia.assessment.contract.QuestionPresenter
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.listener.EmbeddedAssessmentListener
import com.dratetia.assessment.common.view.CiteAssessmentBrowserActivity
import com.dratetia.assessment.common.view.FullScreenModalActivity
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.view.SpacingDecoration
import com.dratetia.assessment.common.view.TableEditorActivity
import com.dratetia.assessment.common.widget.AssessmentCard
import com.dratetia.assessment.common.widget.SimpleTextEntryDialog
import com.dratetia.assessment.common.widget.TextEntryDialog
import com.dratetia.assessment.attempt.ChoiceItem2
import com.dratetia.assessment.attempt.TextMatch
import com.dratetia.assessment.attempt.DisplayPair
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.view.FullScreenMediaActivity
import com.dratetia.assessment.tdxassessment.view.GraphInteractionActivity
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment
import com.dratetia.assessment.tdxassessment.view.TimeLineActivity
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl
import com.dratetia.assessment.utils.BitmapUtils
import com.dratetia.assessment.utils.ChoiceSelector
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.DeviceUtils
import com.dratetia.assessment.utils.DialogHelper
import com.dratetia.assessment.utils.createVideoSource
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.ViewUtils2
import com.dratetia.assessment.vocab.models.VocabData
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.embedded_fib_fr_view.view.*
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * position is not used for layout. It is written into the graph and table launch intents under
 * "embedded_assessment_position".
 */
class EmbeddedAssessmentView(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
    defStyleRes: Int = 0, val position: Int
) : FrameLayout(context, attrs, defStyle, defStyleRes), CiteAssessmentContract.ViewCallback, ItemActionListener,
    MathEditorKeyboard.CompletionListener, AssessmentViewCallbacks {

    /**
     * When non-null, bindAssessment copies this value into citeAssessmentViewBgColor on every
     * assessment data of the bound items.
     */
    var colorCode: Int? = null
    /**
     * Called only from onDetachedFromWindow, and skipped when the bound items are graded
     * "nongraded".
     */
    private var embeddedAssessmentDataListener: EmbeddedAssessmentListener? = null

    /**
     * Set to "practice" in init and not reassigned anywhere in this class, so isQuizMode returns
     * false here.
     */
    private var assessmentMode: String
    private val TAG = javaClass.simpleName
    private var adapter: ItemListAdapter? = null
    /**
     * Compared with the shared cardTypeFilter in onEvent to decide whether this instance handles a
     * span tap.
     */
    private var assessmentId: String? = null
    private var assignmentId: String? = null
    /**
     * Overwritten by cacheFibFrId, submitAnswer, onItemDisplayed and onMcqSelected. isUnanswered
     * treats null as "unanswered".
     */
    private var currentItemId: String? = null
    private var displayItems: DisplayItems? = null
    private var platformType: ProgramType? = null
    private var presenter: CiteAssessmentContract? = null
    private var questionContentType: String? = null
    /**
     * The card and data index captured when an entry dialog opens. onTokenSelected, onCompleted,
     * onSelected and onHintButtonClicked read them later to find where the result belongs.
     */
    private var pendingCardPosition = 0
    private var pendingViewPosition = 0
    /**
     * -1 means no card has been selected yet. showDisplayItems hides a submit button only when
     * this is not -1.
     */
    private var cardPosition = -1
    /**
     * Blocks a second submit while one is pending. showDisplayItems, hideLoading, destroyPresenter
     * and the offline branch of submitAnswer reset it.
     */
    private var submitInProgress = false

    init {
        // The id is assigned before inflation so the view can be found by
        // R.id.citeEmbeddedAssessmentView.
        id = R.id.citeEmbeddedAssessmentView
        // Inflate the layout with the assessments style of the current theme.
        val contextThemeWrapper: ContextThemeWrapper = ContextThemeWrapper(
            context, ContentSpanHelper.getAssessmentsStyle(
                ThemeSettings.currentTheme
            )
        )
        // Inflation must come before any synthetic view property such as assessmentRecyclerView is
        // read. The layout is attached directly under this FrameLayout.
        inflate(contextThemeWrapper, R.layout.embedded_fib_fr_view, this)
        // The adapter gets the themed wrapper, not the raw context, so the cards it inflates use
        // the assessments style.
        adapter = ItemListAdapter(contextThemeWrapper, this)
        assessmentMode = "practice"
        adapter?.setQuizType(assessmentMode)
        adapter?.stopMedia()

        assessmentRecyclerView.layoutManager = LinearLayoutManager(context)
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring itself.
        assessmentRecyclerView.setHasFixedSize(true)
        assessmentRecyclerView.addItemDecoration(SpacingDecoration(context, R.dimen.card_spacing))
        // The presenter receives this view as its callback. It is created only if none exists yet.
        initPresenter()
        registerEventBus()
    }

    /**
     * The isRegistered check makes repeated calls harmless. This runs from init,
     * onAttachedToWindow and onCustomDataSubmitted.
     */
    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Returns the first adapter item only when its first assessment data has type 0. It returns
     * null for an empty list or any other type. The result is passed in the sticky graph event and
     * in the table editor intent.
     */
    private fun getFirstQuestionItem(): SingleDisplayItem? =
        adapter?.getItems()?.run {
            if (isEmpty()) null
            else if (get(0).assessmentDataList[0].assessmentType == 0) get(0)
            else null
        }

    /**
     * Walks every item and every data entry, so the last FibFrData found wins. For example, ids
     * "a" then "b" leave currentItemId as "b". With no FibFrData, currentItemId is left unchanged.
     */
    private fun cacheFibFrId() {
        displayItems?.let { items ->
            items.displayItems.forEach {
                it?.assessmentDataList?.forEach {
                    if (it is FibFrData) currentItemId = it.id
                }
            }
        }
    }

    /**
     * A null answer only stops media. Otherwise the keyboard is hidden first, so it closes even
     * when a submit is already running and the call returns early.
     */
    private fun submitAnswer(data: AnswerData?) {
        adapter?.stopMedia()

        data?.let {
            ViewUtils2.hideKeyboard(ContentSpanHelper.scanForActivity(context))

            if (submitInProgress) return
            submitInProgress = true

            // Offline, the flag is reset at once so the user can retry after reconnecting, and a
            // connectivity dialog is shown instead of calling the presenter.
            if (DeviceUtils.isNetworkConnected(context)) {
                try {
                    // ProgressBarLayout and its text are styled but stay hidden. Only
                    // submitProgressBar is shown while the submit runs.
                    ViewUtils2.hideView(ProgressBarLayout)
                    ProgressBarLayout.background = ContextCompat.getDrawable(context, R.drawable.writing_view_comment_input_bg)
                    ProgressBarText.text = resources.getText(R.string.mcq_submission_in_progress)
                    ViewUtils2.hideView(ProgressBarText)
                    ViewUtils2.showView(submitProgressBar)

                    val choices = ArrayList<String>()
                    it.rawData?.let {
                        if (it is McqAnswerData) {
                            // For MCQ answers, the answer's own id replaces currentItemId.
                            it.id?.let { currentItemId = it }
                            it.selectedAnswer?.let { choices.addAll(it.split(',')) }
                        }
                    }

                    // activityId and assessmentId both take this view's assessmentId. A null
                    // platform type falls back to ProgramType.GLP.
                    val assignmentAsset = AssignmentAsset().apply {
                        assignmentId = this@EmbeddedAssessmentView.assignmentId
                        activityId = this@EmbeddedAssessmentView.assessmentId
                        assessmentId = this@EmbeddedAssessmentView.assessmentId
                        isPreviousAttemptsActivity = false
                        platformType = if (this@EmbeddedAssessmentView.platformType == null) ProgramType.GLP
                        else this@EmbeddedAssessmentView.platformType
                        questionContentType = this@EmbeddedAssessmentView.questionContentType
                    }

                    // The raw answer and the bound display items go to the presenter along with
                    // the asset. showDisplayItems and hideLoading later clear submitInProgress.
                    presenter?.loadAssignment(assignmentAsset, data, displayItems)
                } catch (ex: Exception) {
                    DebugLog.logError(TAG, ex.toString())
                }
            } else {
                submitInProgress = false
                DialogHelper.getInstance().showSimpleDialog(
                    context, resources.getString(R.string.error_connectivity_mcq),
                    DialogHelper.DialogType.OTHERS, false
                )
            }
        }
    }

    /**
     * Acts only when the last item's first data has type 8. With 5 items whose last is type 8, it
     * sends FINISH for target 4. Called after every text-entry and table-editor result.
     */
    private fun dispatchFinishCard() {
        adapter?.getItems()?.let {
            if (it.isNotEmpty() &&
                it[it.size - 1].assessmentDataList[0].assessmentType == 8
            ) {
                notifyCardUpdate(TdxAssessmentFragment.CardScroll.FINISH, it.size - 1)
            }
        }
    }

    /**
     * Always returns a single-item list. A caption is set only for a non-empty thumbnail that
     * Content.from can parse. Otherwise the caption is left as ImageItem's default.
     */
    private fun buildImageItems(data: String?, type: String?, thumbnail: String?): List<ImageItem> {
        val item = ImageItem()
        item.src = data
        item.type = type
        if (!TextUtils.isEmpty(thumbnail)) {
            val contents = ArrayList<Content>()
            val content = Content.from(thumbnail)
            if (content != null) {
                contents.add(content)
            }
            item.caption = contents
        }
        return listOf(item)
    }

    /**
     * Resetting the flag keeps a submit that was still running from blocking later submits.
     */
    private fun destroyPresenter() {
        submitInProgress = false
        presenter?.onDestroy()
    }

    /**
     * Scans every data entry of every item, and each matching type overwrites the previous one, so
     * the last match wins. For example, types 1 then 7 give "table". Types not listed leave the
     * value unchanged. With no match the result is null.
     */
    private fun getInteractionType(items: DisplayItems?): String? {
        var interactionType: String? = null
        items?.displayItems?.forEach { item ->
            item.assessmentDataList?.forEach { data ->
                when (data.assessmentType) {
                    1 -> interactionType = "multipleChoiceInteraction"
                    3, 2, 14, 21 -> interactionType = "inlineChoiceInteraction"
                    5 -> interactionType = "sdGrapherInteraction"
                    7 -> interactionType = "table"
                    26, 25 -> interactionType = "codeInput"
                }
            }
        }
        return interactionType
    }

    private fun initPresenter() {
        presenter = presenter ?: QuestionPresenter.createInstance(this)
    }

    /**
     * True only for a JsonArray or JsonObject with at least one element or member. Null, JsonNull,
     * primitives and empty containers give false. For example, [] gives false and {"a":1} gives
     * true.
     */
    private fun hasJsonContent(data: JsonElement?): Boolean {
        return data != null && if (data is JsonArray) {
            if (data.size() > 0) {
                true
            } else false
        } else if (data is JsonObject) {
            if (data.size() > 0) {
                true
            } else false
        } else false
    }

    /**
     * Does nothing when colorCode is null, so items keep whatever colour they already carry.
     */
    private fun setAssessmentViewBgColor(items: DisplayItems?) {
        items?.displayItems?.forEach { item ->
            item.assessmentDataList?.forEach { data ->
                colorCode?.let { data.citeAssessmentViewBgColor = it }
            }
        }
    }

    /**
     * Answers true when currentItemId or items is null. Otherwise, the first item that holds a
     * FibFrData decides, because the returns inside the inline forEach exit the whole function. It
     * returns true when that data has no feedback mapper or no interactive ids. It returns false
     * as soon as a non-empty id has feedback that is correct, or the data is marked answered.
     * Example: ids ["x","y"] where "y" maps to correct feedback gives false. Items without
     * FibFrData are skipped.
     */
    private fun isUnanswered(items: DisplayItems?): Boolean {
        if (currentItemId != null && items != null) {
            items.displayItems.forEach { singleDisplayItem ->
                singleDisplayItem?.assessmentDataList?.find { it is FibFrData }?.let {
                    val feedBackMapper = it.quizFeedBackMapper
                    if (feedBackMapper != null) {
                        val ids = (it as FibFrData).interactiveIds
                        if (ids != null && ids.isNotEmpty()) {
                            for (id: String? in ids) {
                                if (!TextUtils.isEmpty(id)) {
                                    val item = feedBackMapper[id]
                                    if (item != null && (item.isCorrect || it.isAnswered)) return false
                                }
                            }
                            return true
                        }
                    }
                    return true
                }
            }
        }
        return true
    }

    /**
     * Compared ignoring case, so "Quiz" also counts.
     */
    private fun isQuizMode(): Boolean =
        if (assessmentMode.isEmpty()) false else "quiz".equals(assessmentMode, true)

    /**
     * Uses the span's startIndex as the card index and endIndex as the data index. The title is
     * the key into that FibFrData's choicesDataHashMap, and the matching choices open in
     * ChoiceSelector. Nothing happens for a negative startIndex or an empty title.
     */
    private fun handleChoiceSelection(clickableSpanEvent: TextMatch) {
        val displayItems = adapter?.getDisplayItems()
        val id = clickableSpanEvent.title

        if (clickableSpanEvent.startIndex >= 0) {
            displayItems?.let {
                it.displayItems?.takeIf { !TextUtils.isEmpty(id) }?.let {
                    val fibData = it[clickableSpanEvent.startIndex].assessmentDataList[clickableSpanEvent.endIndex] as FibFrData
                    fibData.choicesDataHashMap?.let {
                        val choices = it[id]
                        ChoiceSelector.getInstance()
                            .show(clickableSpanEvent, choices, context, false)
                    }
                }
            }
        }
    }

    /**
     * The pending card comes from cardPosition, which onEvent sets just before dispatching. The
     * view index comes from the argument. The dialog opens only when cardPosition is non-negative.
     */
    private fun showTextEntryDialog(card: Int, view: Int, hint: String?, keyboardHidden: Boolean) {
        pendingCardPosition = cardPosition
        pendingViewPosition = view

        cardPosition.takeIf { it >= 0 }?.let {
            notifyCardUpdate(TdxAssessmentFragment.CardScroll.CARD_UPDATE, pendingCardPosition)

            val dialog = TextEntryDialog()
            try {
                val fm = (context as FragmentActivity).supportFragmentManager
                dialog.show(fm, "")

                // The listener and the starting expression are set after show. An empty hint
                // becomes "". keyboardHidden is passed through unchanged.
                dialog.setOnCompletionListener(this)
                dialog.setExpression(if (TextUtils.isEmpty(hint)) "" else hint, keyboardHidden)

            } catch (e: Exception) {
                DebugLog.logError(TAG, e.toString())
            }
        }
    }

    /**
     * Unlike showTextEntryDialog, this opens the dialog even when the card position is negative.
     * The card update is sent only for a non-negative card.
     */
    private fun showSimpleTextDialog(view: Int, hint: String?) {
        pendingCardPosition = cardPosition
        pendingViewPosition = view

        if (pendingCardPosition >= 0) {
            notifyCardUpdate(TdxAssessmentFragment.CardScroll.CARD_UPDATE, pendingCardPosition)
        }

        try {
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            val transaction = fragmentManager.beginTransaction()

            // The dialog is later shown under this same tag, so a later call can find the one
            // shown before.
            val previous = fragmentManager.findFragmentByTag("simpletextentrydialog")
            previous?.let { transaction.remove(previous) }
            transaction.addToBackStack(null)
            val dialog = SimpleTextEntryDialog.create(hint)
            dialog.setOnCompletionListener(this)
            dialog.show(fragmentManager, "simpletextentrydialog")

        } catch (e: Exception) {
            DebugLog.logError(TAG, e.toString())
        }
    }

    /**
     * Dispatches on the span subtitle, ignoring case. Inline choices open the picker. Text entry
     * opens the math dialog, using description as the hint with label as the fallback, and the
     * keyboard is hidden only when there is no description. Simple text entry opens the plain
     * dialog. Any other subtitle, or a null one, is ignored.
     */
    private fun onEventMainThread(clickableSpanEvent: TextMatch) {
        clickableSpanEvent.subtitle?.let {
            if ("inlinechoiceinteraction".equals(it, true)
                || "inlinechoiceinput".equals(it, true)
            ) {
                handleChoiceSelection(clickableSpanEvent)
            } else if ("textentryinteraction".equals(it, true)) {
                val hint = clickableSpanEvent.description
                showTextEntryDialog(
                    clickableSpanEvent.startIndex, clickableSpanEvent.endIndex,
                    if (!TextUtils.isEmpty(hint)) hint else clickableSpanEvent.label,
                    TextUtils.isEmpty(hint)
                )
            } else if ("simpletextentryinput".equals(it, true)) {
                val hint = clickableSpanEvent.description
                showSimpleTextDialog(clickableSpanEvent.endIndex, hint)
            }
        }
    }

    override fun showAccountTable(table: AccountTable?) {}

    // The embedded view shows no separate loading state; its submit progress is shown by
    // submitAnswer.
    override fun showLoading() {}
    /**
     * Every ready answer goes straight to submitAnswer, which applies the double-submit guard.
     */
    override fun onAnswerReady(answerData: AnswerData?) {
        submitAnswer(answerData)
    }

    override fun onAnswerSubmitted(userResponse: String?, correctResponse: String?, feedbackType: String?
        , responsesMap: HashMap<String, Boolean?>?, data: CardPositionData?) {}

    override fun onInteractiveAnswered(userIndex: Int, userResponse: String?, feedback: String?,
                                       responsesMap: HashMap<String, Boolean?>?, data: CardPositionData?) {
        // The user response is reused as the latex format when no separate latex is given.
        onInteractiveAnsweredWithResult(userIndex, userResponse, feedback, responsesMap, data, userResponse)
    }

    override fun onInteractiveAnsweredWithResult(
        userIndex: Int, userResponse: String?, feedback: String?,
        responsesMap: HashMap<String, Boolean?>?, data: CardPositionData?, latexFormat: String?
    ) {
        // cardPosition changes only when the data carries a card position. Without data, card and
        // view are both -1.
        val card = data?.cardPosition?.also {
            cardPosition = it
        } ?: -1
        val view = data?.viewPosition ?: -1

        // Registering response for FIB/FR cards.
        val singleDisplayItem = adapter?.getItem(card)
        singleDisplayItem?.let {
            // The data at the view index is cast to FibFrData. The responses map replaces
            // answeredQuestionsMap only when it is non-null.
            val assessmentData = it.assessmentDataList[view] as FibFrData
            responsesMap?.let { @Suppress("UNCHECKED_CAST") assessmentData.answeredQuestionsMap = it as HashMap<String, Boolean> }

            // The feedback is looked up by the feedback string, or a new FeedBack is created, and
            // then the user's index, response and latex are written into it.
            val quizFeedBack = assessmentData.quizFeedBackHashMap ?: HashMap<String?, FeedBack>()
            val feedBack = feedback?.let { quizFeedBack[it] } ?: FeedBack()
            feedBack.userIndex = userIndex
            feedBack.userResponse = userResponse
            feedBack.latexFormat = latexFormat
            // Only the first feedback entered into an empty map copies noOfAttemptLeft from the
            // item's inline feedback. Later entries keep whatever they already hold.
            if (quizFeedBack.size == 0) feedBack.noOfAttemptLeft = it.inlineFeedback.noOfAttemptLeft
            // A null feedback key means the filled FeedBack is not stored anywhere.
            feedback?.let { quizFeedBack[it] = feedBack }

            // When the data had no quizFeedBackHashMap, the newly built map is stored through
            // quizFeedBackMapper instead.
            if (assessmentData.quizFeedBackHashMap == null) {
                assessmentData.quizFeedBackMapper = quizFeedBack
            }
        }
    }

    override fun onKeyCode(keyCode: Int) {}

    /**
     * Renders each token live into the pending card while the math editor is open. This happens
     * only if that card's holder is a bound MediaCardHolder. The adapter item at
     * pendingCardPosition must exist.
     */
    override fun onTokenSelected(expression: String?, latex: String?, keySide: KeySide?) {
        pendingCardPosition.takeIf { it >= 0 }?.let {
            val holder = assessmentRecyclerView.findViewHolderForLayoutPosition(pendingCardPosition)
            val clickableSpanEvent = adapter?.getItem(pendingCardPosition)!!
                .assessmentDataList[pendingViewPosition].clickableSpanEvent

            if (holder != null && holder is ItemListAdapter.MediaCardHolder) {
                holder.renderEquationText(expression, latex, clickableSpanEvent, keySide)
            }
        }
    }

    /**
     * A null expression shows an input-error toast and renders nothing. An empty one is drawn as a
     * single space, so the bitmap is built from a non-empty string.
     */
    override fun onCompleted(label: String?, expression: String?, image: Bitmap?) {
        if (expression != null) {
            val data = if (TextUtils.isEmpty(expression)) " " else expression

            val bitmap = BitmapUtils.createTextBitmap(
                context!!, data,
                textColor = ContentSpanHelper.getPrimaryTextColorRes(), isBold = true
            )
            // Nothing is rendered when no pending card was recorded.
            pendingCardPosition.takeIf { it >= 0 }?.let {
                notifyCardUpdate(TdxAssessmentFragment.CardScroll.CARD_UPDATE, pendingCardPosition)

                // Give the card time to be laid out when its holder is not bound yet.
                val holder = assessmentRecyclerView.findViewHolderForLayoutPosition(pendingCardPosition)
                // 500 ms when the holder is not yet bound, otherwise 0. Inside the posted block
                // the holder is looked up again, because scrolling may have rebound it.
                val delay = if (holder == null) 500L else 0L

                Handler(context!!.mainLooper).postDelayed(
                    {
                        val holder1 = assessmentRecyclerView.findViewHolderForLayoutPosition(pendingCardPosition)

                        var result: TextMatch? = null

                        // The span is taken only from McqData or FibFrData inside the adapter's
                        // range. Otherwise result stays null.
                        if (pendingCardPosition < adapter?.itemCount!!) {
                            val assessmentData = adapter?.getItem(pendingCardPosition)!!
                                .assessmentDataList[pendingViewPosition]
                            result = when (assessmentData) {
                                is McqData -> assessmentData.clickableSpanEvent
                                is FibFrData -> assessmentData.clickableSpanEvent
                                else -> null
                            }
                        }

                        // MediaCardHolder receives the bitmap even with a null span. CardHolder is
                        // updated only when a label is present.
                        if (holder1 != null && holder1 is ItemListAdapter.MediaCardHolder) {
                            holder1.renderEquation(bitmap, label, expression, result)
                        } else if (holder1 != null && holder1 is ItemListAdapter.CardHolder) {
                            label?.let { holder1.renderEquation(bitmap, label, expression, result!!) }
                        }
                    }, delay
                )
            }
        } else {
            Toast.makeText(context, R.string.math_editor_input_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each GraphData's sdGraphJson and interactionGraphData are swapped on every call, so two
     * calls restore the original order.
     */
    override fun onItemDisplayed(data: SingleDisplayItem?, card: Int, view: Int) {
        val graphInteractionEvent = DisplayPair()
        data?.assessmentDataList?.forEach {
            if (it is GraphData) {
                // Swap the stored graph json with the interaction graph data.
                val sdGraphJson = it.sdGraphJson
                it.sdGraphJson = it.interactionGraphData
                it.interactionGraphData = sdGraphJson
            }
        }
        graphInteractionEvent.setFirst(data)
        currentItemId = data?.id
        graphInteractionEvent.setSecond(getFirstQuestionItem())
        graphInteractionEvent.setSelectedIndex(card)
        graphInteractionEvent.setCount(view)
        // Posted sticky so that a subscriber registering later, such as the started activity,
        // still receives it. It carries the item, the first question item, the card and the view.
        EventBus.getDefault().postSticky(graphInteractionEvent)

        // Started for request code 132 with this view's position. context must be an
        // AppCompatActivity, or the cast throws.
        val intent = Intent(context, GraphInteractionActivity::class.java)
        intent.putExtra("embedded_assessment_position", position)
        intent.putExtra("type", "sdGrapherInteraction")
        (context as AppCompatActivity).startActivityForResult(intent, 132)
    }

    override fun onTextAnswered(userResponse: String?, feedback: String?) {}

    /**
     * Handles the intent returned from graph input. cardPosition takes the returned card even when
     * it is -1.
     */
    fun onTextEntryResult(intent: Intent) {
        val data = intent.getStringExtra("user_input_data")

        cardPosition = intent.getIntExtra("card_position", -1)
        val view = intent.getIntExtra("view_position", -1)

        val holder = assessmentRecyclerView.findViewHolderForLayoutPosition(cardPosition)
        val displayItem = adapter?.getItem(cardPosition)
        // Input is applied only when the holder is a bound CardHolder, both indexes are in range,
        // and the item has data. It is written into GraphData alone.
        if (holder != null && holder is ItemListAdapter.CardHolder && cardPosition >= 0
            && view >= 0 && cardPosition < (adapter?.itemCount ?: -1)
            && displayItem != null && !displayItem.assessmentDataList.isEmpty()
        ) {
            val graphData = displayItem.assessmentDataList[view]
            if (graphData is GraphData) {
                data?.let {
                    graphData.userInputData = it
                    holder.onUserInput(it, CardPositionData(cardPosition, view))
                }
            }
        }

        // Runs whether or not the input was applied.
        dispatchFinishCard()
    }

    override fun onHintRequested(hint: String?, allHintsShown: Boolean, data: CardPositionData?) {}

    /**
     * Forwards the pending span's label with allHintsShown set to true. It does nothing when no
     * pending card was recorded or the span is null.
     */
    fun onHintButtonClicked() {
        pendingCardPosition.takeIf { it >= 0 }?.let {
            val clickableSpanEvent = adapter?.getItem(pendingCardPosition)!!
                .assessmentDataList[pendingViewPosition].clickableSpanEvent
            clickableSpanEvent?.let {
                onHintRequested(it.label, true, CardPositionData(pendingCardPosition, pendingViewPosition))
            }
        }
    }

    /**
     * A null items argument keeps the adapter's current items. The adapter is set again, so the
     * list rebinds.
     */
    override fun showDisplayItems(items: DisplayItems?, asset: AssignmentAsset?) {
        submitInProgress = false
        ViewUtils2.hideView(ProgressBarLayout)
        ViewUtils2.hideView(submitProgressBar)

        try {
            if (items != null) {
                adapter?.setDisplayItems(items)
            }
            assessmentRecyclerView.setAdapter(adapter)

            // When the bound FibFr is answered and a card was selected, that card's submit button
            // is hidden. A card that is not laid out yields no view, and the safe cast skips any
            // view that is not an AssessmentCard.
            if (!isUnanswered(items) && cardPosition != -1) {
                val layoutManager = assessmentRecyclerView.getLayoutManager()
                var view: View? = null
                if (layoutManager != null) {
                    view = layoutManager.findViewByPosition(cardPosition)
                }
                (view as? AssessmentCard)?.hideSubmitButton()
            }
        } catch (ex: Exception) {
            DebugLog.logError(TAG, ex.toString())
        }
    }

    /**
     * The progress layout is always hidden and the list shown. All other work happens only for
     * non-null display items.
     */
    fun bindAssessment(
        displayItems: DisplayItems?, assignmentId: String?, assessmentId: String?,
        platformType: ProgramType?, questionContentType: String?
    ) {
        ViewUtils2.hideView(ProgressBarLayout)
        ViewUtils2.showView(assessmentRecyclerView)
        if (displayItems != null) {
            // The background colour is stamped onto the items before the adapter receives them.
            setAssessmentViewBgColor(displayItems)
            this.displayItems = displayItems
            this.assignmentId = assignmentId
            this.assessmentId = assessmentId
            this.platformType = platformType
            this.questionContentType = questionContentType
            // Must follow the assignment of displayItems, since cacheFibFrId reads that field.
            cacheFibFrId()
            // Platform and embedded mode are set before the items, so the adapter has them when
            // the items arrive.
            adapter?.setPlatformType(platformType)
            adapter?.setEmbedded(true)
            adapter?.setDisplayItems(displayItems)

            val questionHelpItems = displayItems.questionHelpItems
            val hasHelpItems = questionHelpItems?.isNotEmpty() ?: false
            if (hasHelpItems) {
                adapter?.setExplanationEnabled(hasHelpItems)
                adapter?.setQuestionHelpItems(questionHelpItems)

                // Built only when help items exist. It targets question 0 and uses assignmentId as
                // the attempt id. The single item id is set only for a non-null assessmentId.
                val citeAssessment = CiteAssessment()
                citeAssessment.platformType = platformType ?: ProgramType.GLP
                citeAssessment.questionContentType = questionContentType
                citeAssessment.currentQuestionNo = 0
                citeAssessment.attemptId = assignmentId
                citeAssessment.isPreviousAttemptActivity = false
                if (assessmentId != null) {
                    val ids = ArrayList<String>()
                    ids.add(assessmentId)
                    citeAssessment.itemIds = ids
                    citeAssessment.setInteractiveId(assessmentId)
                }
                adapter?.setCiteAssessment(citeAssessment)
            }
            // Attaching the adapter last means the list first binds with the full configuration.
            assessmentRecyclerView.adapter = adapter
        }
    }

    override fun onVocabAnswered(data: VocabData?, data1: CardPositionData?, choiceItem: ChoiceItem) {}
    override fun onMcqAnswered(data: McqData?, userResponse: String?, card: Int) {
        // Only the selected card is remembered. The answer itself goes through onAnswerReady.
        cardPosition = card
    }

    /**
     * Marks the card as not attempted. It then records the chosen index in the feedback stored
     * under the MCQ's id, and stores the map on the data as quizFeedBackMapper. With null data the
     * id is null, so nothing is written into the map.
     */
    override fun onMcqSelected(data: McqData?, index: Int, card: Int) {
        cardPosition = card

        displayItems?.let { it.displayItems[card]?.setAttempted(false) }
        currentItemId = data?.id
        val feedBackMapper = data?.quizFeedBackHashMap ?: HashMap<String?, FeedBack>()
        (currentItemId?.let { feedBackMapper[it] }).run {
            (this ?: FeedBack()).apply {
                userIndex = index
            }
        }.also {
            currentItemId?.let { it1 -> feedBackMapper[it1] = it }
        }
        data?.quizFeedBackMapper = feedBackMapper
    }

    override fun onMatchingAnswered(data: MatchingData?, index: Int) {}
    override fun onMatchingChanged(data: MatchingData?, index: Int) {}
    override fun onTrySimilarClicked() {}
    override fun onGotItClicked(isCorrect: Boolean) {}
    override fun onScoreChanged(earnedScore: Int, maxScore: Int) {}
    override fun onRangeChanged(index: Int, length: Int) {}
    /**
     * Ignores cards outside the adapter's item list. The view index is not checked, and the data
     * there is cast to GraphData.
     */
    override fun onJsonAnswered(data: JsonElement?, cardPositionData: CardPositionData) {
        val displayItems = adapter?.getDisplayItems()?.displayItems
        if (displayItems != null) {
            val card = cardPositionData.cardPosition
            if (!displayItems.isEmpty() && card >= 0 && card < displayItems.size) {
                val item = displayItems[cardPositionData.cardPosition]
                // Update the latest interaction json in assessment model.
                (item.assessmentDataList[cardPositionData.viewPosition] as GraphData).sdGraphDrawnObjects =
                    data.toString()

                // In quiz mode the card counts as attempted only when the json is a non-empty
                // array or object.
                if (isQuizMode()) {
                    item.setAttempted(hasJsonContent(data))
                }
            }
        }
    }

    override fun onPageRefreshed() {}
    override fun onFinished() {
        // Rebinds the list to the items given in bindAssessment, not to whatever the presenter
        // last supplied.
        displayItems?.let { adapter?.setDisplayItems(it) }
    }

    override fun onPageSelected(card: Int) {}

    /**
     * Uses the last data entry if it is a TableData. Otherwise it uses the entry at view, or the
     * last entry when view is out of range. Example: [FibFr, Table] with view 0 picks the Table.
     * [Table, FibFr] with view 0 picks the Table at index 0.
     */
    override fun onItemInteracted(data: SingleDisplayItem?, card: Int, view: Int, dataMapper: HashMap<String, InteractionData>?) {
        data?.let {
            var assessmentData = it.assessmentDataList[it.assessmentDataList.size - 1]
            if (assessmentData !is TableData && view < it.assessmentDataList.size) {
                assessmentData = it.assessmentDataList[view]
            }

            if (assessmentData is TableData) {
                // A static table opens read-only in a modal. An editable one needs a data mapper
                // and an AppCompatActivity context.
                if (assessmentData.isStatic) {
                    val intent = Intent(context, FullScreenModalActivity::class.java)
                    intent.putExtra("type", "table")
                    intent.putExtra("popup_data", assessmentData)
                    context.startActivity(intent)
                } else if (assessmentData.dataMapper != null && context is AppCompatActivity) {
                    val activity = context as AppCompatActivity
                    val intent = Intent(activity, TableEditorActivity::class.java)
                    intent.putExtra("KEY_TABLE_DATA", assessmentData)
                    intent.putExtra("card_position", card) //card position
                    intent.putExtra("view_position", view) //view position
                    intent.putExtra("data_mapper", assessmentData.dataMapper)
                    intent.putExtra("KEY_FOLDER_OPTIONS", getFirstQuestionItem())
                    intent.putExtra("embedded_assessment_position", position)
                    intent.putExtra("type", "table")
                    // Request code 125. The intent carries the card and view so that
                    // onTableEditorResult can locate the table again.
                    activity.startActivityForResult(intent, 125)
                }
            }
        }

    }

    /**
     * Only logs an analytics event, choosing the event name from the table kind. The screen name
     * is sent only from a BaseAssessmentActivity. context must be an AppCompatActivity.
     */
    override fun onTableAnswered(data: TableData?, data1: CardPositionData?) {
        data?.let {
            if (data1?.cardPosition != null) {
                val activity = context as AppCompatActivity
                var screenName: String? = null
                if (activity is BaseAssessmentActivity) {
                    screenName = activity.getScreenName()
                }
                if (data.isAccountingTable) { // Act table
                    AssessmentSdk.getInstance().logEvent("Edit Act Table", screenName)
                } else {
                    AssessmentSdk.getInstance().logEvent("Edit RV Table", screenName)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun onTableEditorResult(intent: Intent?) {
        if (intent != null) {
            val dataMapper = if (intent.hasExtra("data_mapper")) {
                intent.getSerializableExtra("data_mapper") as HashMap<String, InteractionData>
            } else null

            val card = intent.getIntExtra("card_position", -1)
            val view = intent.getIntExtra("view_position", -1)

            val holder = assessmentRecyclerView.findViewHolderForLayoutPosition(card)
            val displayItem = adapter?.getItem(card)
            if (holder is ItemListAdapter.CardHolder && card >= 0 && view >= 0
                && card < (adapter?.itemCount ?: -1) && displayItem != null
                && !displayItem.assessmentDataList.isEmpty() && dataMapper != null
            ) {
                val tableData = displayItem.assessmentDataList[view]
                if (tableData is TableData) {
                    // The model is updated before the holder so that a later rebind shows the same
                    // values.
                    tableData.dataMapper = dataMapper
                    val cardPositionData = CardPositionData(card, view)
                    onTableAnswered(tableData, cardPositionData)
                    holder.setInteractionData(dataMapper, cardPositionData)

                    val activity = context as AppCompatActivity
                    var screenName: String? = null
                    if (activity is BaseAssessmentActivity) {
                        screenName = activity.getScreenName()
                    }
                    if (tableData.isAccountingTable) { // Act table
                        AssessmentSdk.getInstance().logEvent("Edit Act Table", screenName)
                    } else {
                        AssessmentSdk.getInstance().logEvent("Edit RV Table", screenName)
                    }
                }
            }
        }
        // Runs even for a null intent or a rejected result.
        dispatchFinishCard()
    }

    /**
     * Ends any submit state and shows a server-error dialog. The dialog has no click listener and
     * is not cancelable.
     */
    override fun hideLoading() {
        submitInProgress = false
        ViewUtils2.hideView(ProgressBarLayout)
        ViewUtils2.hideView(submitProgressBar)
        DialogHelper.getInstance().showDialogWithListener(
            this.context,
            getResources().getString(R.string.label_server_error),
            getResources().getString(R.string.message_server_error),
            null as DialogInterface.OnClickListener?,
            DialogHelper.DialogType.OTHERS,
            false
        )
    }

    /**
     * Opens previous attempts for this assessment, with the url as part_id and request code 134.
     * Nothing opens when assessmentId is null. The CiteAssessment is flagged as a previous-attempt
     * activity.
     */
    override fun onUrlOpened(url: String?) {
        val intent = Intent(context, PreviousAttemptsActivity::class.java)
        val citeAssessment = CiteAssessment()
        citeAssessment.platformType = if (platformType == null) ProgramType.GLP else platformType
        citeAssessment.questionContentType = questionContentType
        citeAssessment.currentQuestionNo = 0
        citeAssessment.attemptId = assignmentId
        citeAssessment.isPreviousAttemptActivity = true
        assessmentId?.let {
            val ids = ArrayList<String>()
            ids.add(it)
            citeAssessment.itemIds = ids
            citeAssessment.setInteractiveId(it)
        }
        assessmentId?.let {
            val bundle = Bundle()
            bundle.putParcelable(
                PreviousAttemptsActivity.attemptDataKey2,
                citeAssessment
            )
            intent.putExtra("part_id", url)
            intent.putExtras(bundle)
            (context as AppCompatActivity).startActivityForResult(
                intent,
                134
            )
        }
    }

    override fun onLinkOpened(url: String?, text: String?) {}

    override fun getCurrentStateAndSettings(): InteractiveGraphEntity? {
        return null
    }

    override fun onQuestionChanged() {

    }

    override fun onIndexChanged(index: Int, length: Int) {}
    override fun onNextClicked() {}
    override fun onRetry() {}
    override fun onProgressChanged(progress: Int, total: Int) {}
    override fun onRatingChanged(rating: Int) {}
    override fun onDismiss() {}
    /**
     * Chooses the viewer by the data's class and the type, ignoring case. A String can be a video,
     * an image or an interactive page. A MediaItem can be a timeline, a full-screen interactive
     * graph or a graph modal. A TableData opens a table modal. Anything else opens nothing.
     */
    override fun onCustomDataSubmitted(type: String?, data: Any?, assessmentName: String?, thumbnail: String?) {
        context?.let { c ->
            if (data is String) {
                if ("Video".equals(type, true)) {
                    context.startActivity(
                        VideoPlayerActivityImpl.createIntent(c, createVideoSource(null, data.toString()), null, false, null, null)
                    )
                } else if ("Image".equals(type, true)) {
                    context.startActivity(
                        ImageLightboxActivity.createIntent(
                            c, buildImageItems(
                                data.toString(),
                                type,
                                thumbnail
                            ), 0, ImageViewerActivity::class.java, null, null
                        )
                    )
                } else if ("interactive".equals(type, true)) {
                    context.startActivity(
                        CiteAssessmentBrowserActivity.createIntent(c, data.toString(), null, assessmentName)
                    )
                }
            } else if (data is MediaItem) {
                if ("timeline".equals(type, true)) {
                    val intent = Intent(context, TimeLineActivity::class.java)
                    intent.putExtra("timeline.values", data.timelineData as Serializable?)
                    context.startActivity(intent)
                } else {
                    // A MediaItem with a null media type opens nothing.
                    data.type?.let { mediaType ->
                        val intent: Intent
                        if ("interactivexygraph".equals(mediaType, true)) {
                            // Registration is checked again here, because the full-screen graph
                            // exchanges events over the bus.
                            registerEventBus()
                            intent = Intent(context, FullScreenMediaActivity::class.java)
                            intent.putExtra("keyMediaData", data)
                        } else {
                            intent = Intent(context, FullScreenModalActivity::class.java)
                            intent.putExtra("type", "graph")
                            intent.putExtra("popup_data", data.source)
                        }
                        context.startActivity(intent)
                    }
                }
            } else if (data is TableData) {
                val intent = Intent(context, FullScreenModalActivity::class.java)
                intent.putExtra("type", "table")
                intent.putExtra("popup_data", data)
                context.startActivity(intent)
            }
            // Gives the let block a Unit result in every branch.
            Unit
        }
    }

    /**
     * Receives text from the simple entry dialog and writes it into the pending card, with the
     * same delayed holder lookup as onCompleted.
     */
    override fun onSelected(hint: String) {
        if (hint != null) {
            pendingCardPosition.takeIf { it >= 0 }?.let {
                // Give the card time to be laid out when its holder is not bound yet.
                val holder = assessmentRecyclerView.findViewHolderForLayoutPosition(
                    pendingCardPosition
                )

                // Waits 500 ms when the card is not yet bound, so it can be laid out. The holder
                // is then looked up again inside the posted block.
                val delay = if (holder == null) 500L else 0L

                Handler(context!!.mainLooper).postDelayed(
                    {
                        val holder1 = assessmentRecyclerView.findViewHolderForLayoutPosition(
                            pendingCardPosition
                        )
                        var result: TextMatch? = null
                        if (pendingCardPosition < adapter?.itemCount!!) {
                            val data: AssessmentData =
                                adapter?.getItem(pendingCardPosition)!!.assessmentDataList[pendingViewPosition]
                            // Only FibFrData supplies a span. Other data leaves result null.
                            result = when (data) {
                                is FibFrData -> {
                                    data.clickableSpanEvent
                                }
                                else -> {
                                    null
                                }
                            }
                        }
                        // Only a bound CardHolder receives the text.
                        if (holder1 != null && holder1 is ItemListAdapter.CardHolder) {
                            holder1.onTextEntry(hint, result!!)
                        }
                    }, delay
                )
            }
        } else {
            Toast.makeText(context, R.string.simple_text_entry_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Registers again on attach, because detaching unregisters. This lets a reattached view
     * receive events once more.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventBus()
    }

    /**
     * Media is stopped and the presenter destroyed before the data is reported. Any grading other
     * than "nongraded" (ignoring case), including null, is reported with the interaction type from
     * getInteractionType.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter?.stopMedia()
        destroyPresenter()
        if (!"nongraded".equals(displayItems?.grading, true)) {
            embeddedAssessmentDataListener?.onAssessmentLoaded(
                EmbeddedAssessmentData(getInteractionType(displayItems), displayItems, null, assessmentId, assignmentId)
            )
        }
        unregisterEventBus()
    }

    /**
     * Every registered instance receives each event, so an instance returns early unless its
     * assessmentId matches the shared cardTypeFilter (ignoring case) and it is shown. Two null ids
     * count as a match. It then acts only on types 2, 3 and 21 with a clickable FibFr on a bound
     * CardHolder.
     */
    fun onEvent(clickableSpanEventDetails: TextMatch) {
        val card = clickableSpanEventDetails.startIndex
        val view = clickableSpanEventDetails.endIndex
        if (!(cardTypeFilter.equals(assessmentId, true) && isShown)) return
        cardPosition = card
        if (card >= 0) {
            val holder = assessmentRecyclerView.findViewHolderForLayoutPosition(card)
            if (holder is ItemListAdapter.CardHolder) {
                adapter?.getItem(card)?.let { item ->
                    val data = item.assessmentDataList[view]
                    if (data != null && (2 == data.assessmentType || 3 == data.assessmentType
                                || 21 == data.assessmentType)
                    ) {
                        if ((data as FibFrData).isFibFrClickable) {
                            holder.onClickableSpanEvent(clickableSpanEventDetails)
                            // For type 2 the label is replaced with the answer string resource
                            // before dispatch, so the dialog shows that text.
                            if (2 == data.assessmentType) {
                                clickableSpanEventDetails.label = (
                                    resources.getString(R.string.tdx_question_type_answer)
                                )
                            }
                            // Only the embedded view of the selected assessment handles the span.
                            if (cardTypeFilter.equals(assessmentId, true) && isShown) {
                                onEventMainThread(clickableSpanEventDetails)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies a choice picked in ChoiceSelector to the card named by the owning span's startIndex.
     * The card must be bound as a CardHolder.
     */
    fun onEvent(fibResponseEventDetails: ChoiceItem2) {
        val clickableSpanEvent = fibResponseEventDetails.owner
        val card = clickableSpanEvent.startIndex
        if (card >= 0) {
            val holder = assessmentRecyclerView.findViewHolderForLayoutPosition(card)
            if (holder != null && holder is ItemListAdapter.CardHolder) {
                holder.onChoiceSelected(
                    fibResponseEventDetails.text, fibResponseEventDetails.choice,
                    fibResponseEventDetails.position, clickableSpanEvent
                )
            }
        }
    }

    fun setColorCode(colorCode: Int) {
        this.colorCode = colorCode
    }

    fun setEmbeddedAssessmentDataListener(listener: EmbeddedAssessmentListener?) {
        embeddedAssessmentDataListener = listener
    }

    fun notifyCardUpdate(type: TdxAssessmentFragment.CardScroll?, target: Int) {
    }

    /**
     * The filter is shared by every instance, so setting it for one assessment turns off span
     * handling in every other embedded view.
     */
    companion object {
        // Assessment id of the embedded view that handles clickable span events.
        private var cardTypeFilter: String? = null

        /**
         * Passing null lets only views with a null assessmentId pass the check in onEvent.
         */
        fun setCardTypeFilter(assessmentId: String?) {
            cardTypeFilter = assessmentId
        }
    }
}
