/*
 * Runs one multipart assessment question as a list of cards in a RecyclerView, takes the answers
 * entered on those cards, and keeps a trailing navigation card (assessment type 8) up to date.
 * MultipartPresenter loads the items and checks answers, then calls back showDisplayItems or
 * showCheckedResult. Those calls rebuild the adapter through handleGraphResultItems and decide,
 * through updateNextButton, whether to add a next, finish or try-similar card. Each answer
 * callback first records the input in that card's assessment data and feedback map, then calls
 * updateNextButton. Scrolling always goes through scrollToCardAction, which posts a delayed
 * Message to uiHandle; uiHandle only exists after onViewCreated. Span clicks, choice picks, MCQ
 * responses and graph results arrive as EventBus events, and table and graph editors return
 * through onActivityResult with request codes 125 and 132.
 */
package com.dratetia.assessment.tdxassessment.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonElement
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aries.common.widget.MagnifierView
import com.dratetia.aries.common.widget.MathEditorKeyboard
import com.dratetia.aries.keyside.KeySide
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.activity.BaseAssessmentActivity
import com.dratetia.assessment.cardlist.ItemListAdapter
import com.dratetia.assessment.contract2.TotEventListener.ActivityState
import com.dratetia.assessment.contract2.TotEventListener.BrixType
import com.dratetia.assessment.contract2.TotEventListener.GraphType
import com.dratetia.assessment.contract2.TotEventListener.ItemType
import com.dratetia.assessment.contract2.TotEventListener.ResourceType
import com.dratetia.assessment.contract2.TotEventListener.ScreenType
import com.dratetia.assessment.common.view.AssessmentHostCallback
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.view.SpacingDecoration
import com.dratetia.assessment.common.view.EmptyStateView
import com.dratetia.assessment.common.view.FullScreenModalActivity
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.common.view.TableEditorActivity
import com.dratetia.assessment.common.view.TextDataAdapter
import com.dratetia.assessment.common.view.base.ToolbarFragment
import com.dratetia.assessment.common.widget.SwipeGestureListener as OnSwipeGestureListener
import com.dratetia.assessment.common.widget.TableCardView
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.TdxAssessment
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity
import com.dratetia.assessment.attempt.TextMatch
import com.dratetia.assessment.attempt.ChoiceItem2
import com.dratetia.assessment.attempt.DisplayPair
import com.dratetia.assessment.attempt.BooleanState
import com.dratetia.assessment.multipart.presenter.MultipartPresenter
import com.dratetia.assessment.multipart.presenter.MultipartView
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.McqResponse
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.utils.ReaderTheme
import com.dratetia.assessment.utils.BitmapUtils
import com.dratetia.assessment.utils.ChoiceSelector
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.DialogHelper
import com.dratetia.assessment.utils.createVideoSource
import com.dratetia.assessment.utils.RecyclerViewScroller
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.UiUtils
import com.dratetia.assessment.utils.ViewUtils2
import com.dratetia.assessment.vocab.models.VocabData
import de.greenrobot.event.EventBus
import java.io.Serializable

/**
 * Serves as the presenter's MultipartView, as the cards' ItemActionListener and as the math
 * keyboard's completion listener. It also listens for touches on the list only so that it can pass
 * them to the swipe detector.
 */
class TdxAssessmentFragment : ToolbarFragment(), MultipartView, ItemActionListener,
    MathEditorKeyboard.CompletionListener, RecyclerView.OnItemTouchListener {
    /**
     * Replaced by a new ItemListAdapter on every handleGraphResultItems call, so hold no reference
     * to it across a rebind; the one made in onViewCreated only fills the list until the first
     * data arrives.
     */
    internal lateinit var adapter: ItemListAdapter
    /**
     * Created only by bindAssessment when it receives a TdxAssessment; until then every presenter
     * call here is skipped by the safe call.
     */
    private var presenter: MultipartPresenter? = null
    /**
     * Set from tdxQuizType; "chaptertest", "quiz" or "test" (any case) turns on the test rules in
     * isAssessmentTest and sends updateNextButton to bindItemsForQuiz.
     */
    private var quizType: String? = null
    /**
     * Total number of questions; with the presenter's zero-based currentPosition it sets the
     * navigation arrows and tells appendNextButton whether this is the last question.
     */
    private var questionCount = 0
    private lateinit var progressBar: RelativeLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var quizView: View
    private lateinit var mathEditorKeyboard: MathEditorKeyboard
    /**
     * Index of the card whose part is being edited with the math keyboard. showMathKeyboard,
     * onScoreChanged and onProgressChanged set it, and onCompleted, onTokenSelected and
     * onEditRequested read it later.
     */
    private var cardPosition = 0
    /**
     * Index into that card's assessmentDataList for the part being edited; it is always read
     * together with cardPosition.
     */
    private var viewPosition = 0
    private lateinit var layoutManager: RecyclerViewScroller
    /**
     * True when tdxQuizType is "conceptcheck"; it makes the last question's button read "done".
     */
    private var isConceptCheck = false
    private var callback: AssessmentHostCallback? = null
    private var assessment: TdxAssessment? = null
    private var questionHelpItems: List<LearningAid>? = null
    /**
     * Set by refreshNavigation and showEmptyState, cleared by resetNavigation; back presses go to
     * the presenter only while it is true.
     */
    private var needsSave = false
    /**
     * Last DisplayItems from the presenter. Its tdxState drives isComplete, and onActivityCreated
     * shows it again on restore because the fragment instance is retained.
     */
    private var currentItems: DisplayItems? = null
    private var emptyStateView: EmptyStateView? = null
    /**
     * Main-looper handler created in onViewCreated; it turns queued scroll messages into
     * handleScrollAction calls.
     */
    private lateinit var uiHandle: Handler
    /**
     * Set by the presenter through updatePendingSwitch; restoreNavigationState copies it into
     * prevEnabled.
     */
    var isPendingSwitch = false
    /**
     * Stays null while accessibility is on, so swipe navigation only works when accessibility is
     * off.
     */
    private var gestureDetector: GestureDetectorCompat? = null
    /**
     * Set just before the theme toggle recreates the activity; while it is true,
     * forwardScrollAction does no scrolling.
     */
    private var isRecreating = false

    /**
     * Used as both the toolbar close action and the positive button of the close dialog. It stops
     * the presenter only for normal assessments; for a learning aid, or while no assessment is
     * bound, it does nothing.
     */
    private val onClickListener = DialogInterface.OnClickListener { _, _ ->
        if (assessment != null && !assessment!!.isFromLearingAid) {
            presenter?.onDestroy()
        }
    }

    /**
     * Keeps the toolbar of the base fragment visible.
     */
    init {
        toolbarHidden = false
    }

    /**
     * Adds the finish, next or try similar card after the last item.
     */
    private fun showNextActionForItems(list: List<SingleDisplayItem>?) {
        // A null or empty list gets no action card. Every decision below looks only at the last
        // card, which must have at least one assessment data entry.
        if (list != null && !list.isEmpty()) {
            val lastItem = list[list.size - 1]
            val assessmentDataList = lastItem.assessmentDataList
            // Once the presenter reports tdxState "complete", a learning aid ends with a finish
            // card and every other assessment gets a next-style button.
            if (isComplete()) {
                if (assessment != null && assessment!!.isFromLearingAid) {
                    appendFinishCard(list)
                } else {
                    appendNextButton(list)
                }
            } else if (assessment != null && assessment!!.isFromLearingAid) {
                // An unfinished learning aid still gets a finish card when no question parts
                // remain and the last card is a title card (type 0), a type 4 card, a
                // non-interactive card or a table with help. For example, questionPartsRemaining 0
                // with a static table on the last card qualifies, but questionPartsRemaining 1
                // never does.
                if ((hasContainedType(assessmentDataList, 0) || !lastItem.isInteractive ||
                            hasContainedType(assessmentDataList, 4) || hasTableHelp(assessmentDataList)) &&
                    lastItem.questionPartsRemaining == 0
                ) {
                    appendFinishCard(list)
                }
            }

            // Button commands are checked after the card above has been chosen. A
            // "similarexercise" command (any case) turns the existing type 8 card into a
            // try-similar card, or in a learning aid a finish card. Only the first match counts.
            val buttonCommands = lastItem.buttonCommands
            if (buttonCommands != null && buttonCommands.isNotEmpty()) {
                for (command in buttonCommands) {
                    if (command.equals("similarexercise", ignoreCase = true)) {
                        if (assessment != null && assessment!!.isFromLearingAid) {
                            appendFinishCard(list)
                            return
                        }
                        appendTrySimilarButton(list)
                        return
                    }
                }
            }
        }
    }

    private fun scrollToFinishCard() {
        // Does nothing unless the last card is already a type 8 action card, so calling it after
        // every update is harmless.
        val displayItems = adapter.getItems()
        // type 8 is the finish card
        if (displayItems != null && !displayItems.isEmpty() &&
            8 == displayItems[displayItems.size - 1].assessmentDataList[0].assessmentType
        ) {
            scrollToCardAction(CardScroll.FINISH, displayItems.size - 1)
        }
    }

    /**
     * Checks whether the list contains a question type the user can answer.
     */
    private fun containsType(assessmentDataList: List<AssessmentData>): Boolean {
        // Types 1, 2, 3, 5, 7, 20 and 21 count as parts the user can answer; the loop stops at the
        // first match, and an empty list gives false.
        var contains = false
        for (data in assessmentDataList) {
            val assessmentType = data.assessmentType
            if (assessmentType == 1 || assessmentType == 2 || assessmentType == 3 || assessmentType == 5 ||
                assessmentType == 7 || assessmentType == 20 || assessmentType == 21
            ) {
                contains = true
            }
            if (contains) break
        }
        return contains
    }

    /**
     * Builds the body of the question-help bottom sheet. Row positions map to questionHelpItems by
     * index, so items must be built in the same order as that list, as showLearningAids does.
     */
    @SuppressLint("InflateParams")
    private fun createQuestionHelpSheet(items: List<TextData>, b: BottomSheetDialog?): View {
        // Inflating through a theme wrapper makes the sheet follow the current reader theme rather
        // than the activity theme.
        val contextThemeWrapper = ContextThemeWrapper(activity, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        val layoutInflater = LayoutInflater.from(context).cloneInContext(contextThemeWrapper)
        val view = layoutInflater?.inflate(R.layout.table_fib_sheet_dialog, null)
        // Give table choice list a title
        (view?.findViewById<View>(R.id.textView) as TextView).text = getString(R.string.assessment_question_help_text)
        val recyclerView = view.findViewById<RecyclerView>(R.id.fib_sheet_recycler_view)
        // Avoid content re-sizing
        recyclerView.setHasFixedSize(true)
        val divider = DividerItemDecoration(contextThemeWrapper, DividerItemDecoration.VERTICAL)
        val drawable = contextThemeWrapper.getDrawable(R.drawable.divider)
        if (drawable != null) {
            divider.setDrawable(drawable)
        }
        recyclerView.addItemDecoration(divider)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val choiceAdapter = TextDataAdapter(context!!, items, null, null)
        choiceAdapter.setOnChoiceSelectedListener(object : TextDataAdapter.OnChoiceSelectedListener {
            override fun onSelected(value: String?, textData: TextData?, selectedPosition: Int) {
                // The selected row's index picks the matching LearningAid, whose data value
                // ("example", "guidedsolution", …) becomes the help type.
                openLearningAid(questionHelpItems!![selectedPosition].data)
                b?.dismiss()
            }
        })
        recyclerView.adapter = choiceAdapter
        view.findViewById<View>(R.id.table_cancel_view).setOnClickListener { b?.dismiss() }
        return view
    }

    /**
     * Called while a quiz still has unanswered parts: both arrows are turned off and the toolbar
     * subtitle is cleared until every part is done.
     */
    private fun clearNavigationState() {
        prevEnabled = false
        nextEnabled = false
        if (isAdded) {
            val activity = activity as AppCompatActivity
            if (activity is AssessmentHostCallback) {
                activity.setToolbarSubtitle(null)
            }
        }
    }

    /**
     * Only prevEnabled is restored, from isPendingSwitch; nextEnabled keeps whatever
     * refreshNavigation last set.
     */
    private fun restoreNavigationState() {
        prevEnabled = isPendingSwitch
        if (isAdded) {
            val activity = activity as AppCompatActivity
            if (activity is AssessmentHostCallback) {
                activity.setToolbarSubtitle(null)
            }
        }
    }

    /**
     * Builds the analytics bundle for the card at position from the types of its parts. A later
     * part overwrites an earlier one with the same key: a card with type 5 then type 20 ends with
     * graph_type set to the XY_CURSOR label. A position past the end gives an empty bundle.
     */
    private fun buildCardBundle(position: Int): Bundle {
        val cardBundle = Bundle()
        val displayItems = adapter.getDisplayItems()
        if (displayItems != null) {
            val itemResult = displayItems.displayItems
            if (itemResult != null && position < itemResult.size) {
                val cardAssessmentDataList = itemResult[position].assessmentDataList
                if (cardAssessmentDataList != null) {
                    for (data in cardAssessmentDataList) {
                        when (data.assessmentType) {
                            1 -> cardBundle.putString("mcq_type", BrixType.TDX_MCQ.getLabel())
                            2, 3 -> cardBundle.putString("free_response_type", "Text")
                            5 -> cardBundle.putString("graph_type", GraphType.SD_GRAPH_MATH.getLabel())
                            13 -> cardBundle.putString("graph_type", GraphType.INTERACTIVE_XY_GRAPH.getLabel())
                            20 -> cardBundle.putString("graph_type", GraphType.XY_CURSOR.getLabel())
                        }
                    }
                }
            }
        }
        return cardBundle
    }

    /**
     * Full display height in pixels from the window manager's default display; handleScrollAction
     * uses 80 % of it as a scroll offset.
     */
    private fun getScreenHeight(): Int {
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * Returns the appropriate label
     *
     * @param item the help item
     * @return the show text
     */
    private fun getHelpLabel(item: LearningAid): String {
        // Any help data other than "example" or "guidedsolution" still gets a row in the sheet,
        // but with an empty label.
        return when (item.data) {
            "example" -> getString(R.string.assessment_question_help_view_example)
            "guidedsolution" -> getString(R.string.assessment_question_help_me_solve_this)
            else -> ""
        }
    }

    /**
     * Title of a type 0 card, used only as analytics context in openActivityForMode.
     */
    private val firstQuestionTitle: String?
        get() {
            var title: String? = null
            adapter.getDisplayItems()?.let {
                val displayItems = it.displayItems
                val size = displayItems.size
                // The loop does not stop at the first match, so if several cards are type 0 the
                // last one's title wins; with none the result is null.
                for (i in 0 until size) {
                    val item = displayItems[i]
                    // type 0 is the first (title) card
                    if (item.assessmentDataList[0].assessmentType == 0) title = item.assessmentDataList[0].title
                }
            }
            return title
        }

    /**
     * Run from uiHandle with the card position from arg1 and the CardScroll value from arg2. A
     * position with no card does nothing, and FIRST_TIME_LOAD always goes back to the top whatever
     * the position.
     */
    private fun handleScrollAction(position: Int, type: Int) {
        if (getItemAt(position) != null) {
            val cardScroll = CardScroll.fromValue(type)
            var scrollType = -1
            if (CardScroll.FIRST_TIME_LOAD == cardScroll) {
                recyclerView.scrollToPosition(0)
            } else if (CardScroll.NEW_CARD == cardScroll) {
                // For a new card, offset = 0.8 × screen height; on a 2000 px screen that is 1600
                // px, so the new card's top sits near the bottom and the answered card above stays
                // visible. This only happens when the previous card has an answerable part;
                // otherwise the new card itself is brought forward with type 1.
                val screenHeight = getScreenHeight() * 0.8f
                val previousPosition = position - 1
                val previousQuestion = getItemAt(previousPosition)
                // At position 0 getItemAt(-1) throws IndexOutOfBoundsException, is caught and
                // returns null, and the new card is then scrolled to directly.
                if (previousQuestion != null && containsType(previousQuestion.getAssessmentDataList())) {
                    refreshCard(previousPosition)
                    layoutManager.scrollToPositionWithOffset(position, screenHeight.toInt())
                } else {
                    forwardScrollAction(position, 1)
                    refreshCard(position)
                }
            } else {
                // CARD_INCOMPLETE refreshes the card first and scrolls with type 1. CARD_UPDATE
                // and FINISH scroll with -1.
                if (CardScroll.CARD_INCOMPLETE == cardScroll) {
                    refreshCard(position)
                    scrollType = 1
                }
                forwardScrollAction(position, scrollType)
                // For FINISH the card refreshed is the one above the action card, because the
                // action card itself has nothing to rebind.
                refreshCard(if (CardScroll.FINISH == cardScroll) position - 1 else position)
            }
        }
    }

    /**
     * Handles the click event on the navigation buttons of the finish card
     */
    private fun handleNavigationClick(id: Int) {
        // Shared by next and try-similar clicks. The action card is removed and the adapter
        // rebuilt without a scroll, then the progress bar is shown, and the presenter is told to
        // navigate; its next callback brings the new cards.
        val result = adapter.getDisplayItems()
        if (result != null) {
            val displayItems = result.displayItems
            if (displayItems != null) {
                // The action card must go before the rebind, because handleGraphResultItems copies
                // the current list and would otherwise carry the old button over.
                removeFinishCard(displayItems)
                handleGraphResultItems(adapter.getDisplayItems()!!, false)
            }
        }
        hideMathKeyboard()
        ViewUtils2.showView(progressBar)
        presenter?.onNavigation(id)
    }

    /**
     * Applies the result of GraphInteractionActivity (request 132). The extras give the user input
     * and the card and part positions; -1 is the default when an extra is missing.
     */
    private fun handleGraphResult(data: Intent) {
        val result = data.getStringExtra("user_input_data")
        val cardPosition = data.getIntExtra("card_position", -1)
        val viewPosition = data.getIntExtra("view_position", -1)
        val holder = recyclerView.findViewHolderForLayoutPosition(cardPosition)
        val question = adapter.getItem(cardPosition)
        // The input is stored only while that card's view holder is laid out as a CardHolder. If
        // the card has scrolled off screen, both the data update and the holder update are
        // skipped.
        if (holder is ItemListAdapter.CardHolder && cardPosition >= 0 && viewPosition >= 0) {
            if (cardPosition < adapter.itemCount && question != null) {
                if (!question.assessmentDataList.isEmpty()) {
                    val assessmentData = question.assessmentDataList[viewPosition]
                    if (assessmentData is GraphData) {
                        assessmentData.userInputData = result
                        if (result != null) holder.onUserInput(result, CardPositionData(cardPosition, viewPosition))
                    }
                }
            }
        }
    }

    /**
     * Applies the result of TableEditorActivity (request 125): the returned data_mapper holds the
     * cell input keyed by id and is written back to the TableData part at the returned positions.
     */
    private fun handleTableResult(data: Intent?) {
        if (data != null) {
            var eid: String? = null
            // The extra is cast without a check to a HashMap of InteractionData; without the extra
            // nothing is stored, but the finish-card scroll below still runs.
            val dataMapper = if (data.hasExtra("data_mapper")) {
                data.getSerializableExtra("data_mapper") as HashMap<String, InteractionData>
            } else {
                null
            }
            val cardPosition = data.getIntExtra("card_position", -1)
            val viewPosition = data.getIntExtra("view_position", -1)
            val holder = recyclerView.findViewHolderForLayoutPosition(cardPosition)
            val question = adapter.getItem(cardPosition)
            // As with graphs, the result is applied only while the card's holder is laid out as a
            // CardHolder.
            if (holder is ItemListAdapter.CardHolder && cardPosition >= 0 && viewPosition >= 0) {
                if (cardPosition < adapter.itemCount && question != null) {
                    if (!question.assessmentDataList.isEmpty() && dataMapper != null) {
                        val assessmentData = question.assessmentDataList[viewPosition]
                        if (assessmentData is TableData) {
                            assessmentData.dataMapper = dataMapper
                            val cardPositionData = CardPositionData(cardPosition, viewPosition)
                            onTableAnswered(assessmentData, cardPositionData)
                            holder.setInteractionData(dataMapper, cardPositionData)
                            val activity = activity as AppCompatActivity
                            if (activity is BaseAssessmentActivity) {
                                eid = activity.screenName
                            }
                            if (assessmentData.isAccountingTable) {
                                AssessmentSdk.getInstance().logEvent("Edit Act Table", eid)
                            } else {
                                AssessmentSdk.getInstance().logEvent("Edit RV Table", eid)
                            }
                        }
                    }
                }
            }
        }
        // Runs even when data was null or the update was skipped, so an existing action card is
        // scrolled back into view after the editor closes.
        scrollToFinishCard()
    }

    /**
     * Checks whether the question has a table that offers help: an example help type or a static table.
     */
    private fun hasTableHelp(displayItems: List<AssessmentData>): Boolean {
        // Only the first type 7 part's isStatic counts. The assessment must be bound, since its
        // questionHelpType is read; the only caller checks that first.
        var staticTable = false
        for (assessmentData in displayItems) {
            if (7 == assessmentData.assessmentType) {
                staticTable = (assessmentData as TableData).isStatic
                break
            }
        }
        // True when the card has a table and either the help type is "example" (any case) or that
        // first table is static.
        return hasContainedType(displayItems, 7) &&
                ("example".equals(assessment!!.questionHelpType, ignoreCase = true) || staticTable)
    }

    /**
     * Linear scan that returns at the first part of the given type; an empty list gives false.
     */
    private fun hasContainedType(displaydata: List<AssessmentData>, type: Int): Boolean {
        for (assessmentData in displaydata) {
            if (assessmentData.assessmentType == type) {
                return true
            }
        }
        return false
    }

    /**
     * Hide this math keyboard
     *
     * @param animate scrolls back to the edited card when true
     */
    private fun hideMathKeyboard(animate: Boolean = true) {
        // Does nothing when the keyboard is already hidden. Card 0 is never scrolled back to here
        // because the check needs cardPosition > 0.
        if (mathEditorKeyboard.isKeyboardVisible()) {
            mathEditorKeyboard.collapse()
            mathEditorKeyboard.setVisible(false)
            // onCompleted passes animate = false because it has already queued its own CARD_UPDATE
            // scroll.
            if (animate && cardPosition > 0) {
                scrollToCardAction(CardScroll.CARD_UPDATE, cardPosition)
            }
        }
    }

    /**
     * Removes the finish card (next, try similar or got it button)
     *
     * @param displayItems
     * @return true if removed otherwise false
     */
    private fun removeFinishCard(displayItems: List<SingleDisplayItem>?): Boolean {
        // Changes the list in place through an ArrayList cast, so callers pass the adapter's own
        // list. notifyItemRemoved uses the same index so the adapter stays in step.
        if (displayItems != null && !displayItems.isEmpty()) {
            val lastItemIndex = displayItems.size - 1
            // Only a trailing type 8 card is removed; a list ending in a question card is returned
            // unchanged with false.
            if (8 == displayItems[lastItemIndex].assessmentDataList[0].assessmentType) {
                (displayItems as ArrayList<SingleDisplayItem>).removeAt(lastItemIndex)
                adapter.notifyItemRemoved(lastItemIndex)
                return true
            }
        }
        return false
    }

    /**
     * Ensures a single presenter per fragment; because the instance is retained, it survives
     * activity recreation.
     */
    private fun ensurePresenter() {
        if (presenter == null) {
            presenter = MultipartPresenter(this)
        }
    }

    /**
     * Finds the list, quiz container, progress overlay, math keyboard and empty state views. It
     * also registers this fragment for the keyboard's completion callback.
     */
    private fun bindViews(view: View) {
        // Swipe detection is only set up without accessibility, so swipes cannot clash with
        // accessibility gestures.
        if (!UiUtils.isAccessibilityEnabled(context)) {
            gestureDetector = GestureDetectorCompat(context, SwipeGestureListener())
        }
        recyclerView = view.findViewById(R.id.recycler_view)
        quizView = view.findViewById(R.id.mcq_container)
        val dropHandler: MagnifierView = view.findViewById(R.id.magnifier_view)
        progressBar = view.findViewById(R.id.full_screen_progress_bar)
        mathEditorKeyboard = view.findViewById(R.id.multipart_math_keyboard)
        mathEditorKeyboard.setOnCompletionListener(this)
        emptyStateView = view.findViewById(R.id.status)
    }

    /**
     * Checks whether no question has been answered or attempted yet
     *
     * @param result
     * @return
     */
    private fun isDisplayItemAnsweredAll(result: List<SingleDisplayItem>): Boolean {
        // False as soon as any card is answered or attempted, or a card whose first part is a
        // multipart table is found; an empty list gives true. handleGraphResultItems uses true to
        // start from the top.
        for (displayItem in result) {
            if (displayItem.isAnswered || displayItem.isAttempted) {
                return false
            }
            // Only cards whose first part is a table (type 7) go on to the multipart-table check;
            // every other card is skipped here.
            if (displayItem.assessmentDataList[0].assessmentType != 7) {
                continue
            }
            if ((displayItem.assessmentDataList[0] as TableData).isMultipartTable) {
                return false
            }
        }
        return true
    }

    /**
     * A drawn graph counts as input only when it is a non-empty JSON array or object; JSON null or
     * a primitive gives false.
     */
    private fun getHasGraphData(graphData: JsonElement): Boolean {
        if (graphData is com.google.gson.JsonArray) {
            return graphData.size() > 0
        } else if (graphData is com.google.gson.JsonObject) {
            return graphData.size() > 0
        }
        return false
    }

    /**
     * Case-insensitive check of the presenter's tdxState; before any items arrive it is false.
     */
    private fun isComplete(): Boolean {
        return if (currentItems != null) "complete".equals(currentItems!!.tdxState, ignoreCase = true) else false
    }

    /**
     * Test rules apply for "chaptertest", "quiz" and "test" in any case; a null or empty quiz type
     * is never a test.
     */
    private fun isAssessmentTest(): Boolean {
        return !quizType.isNullOrEmpty() && ("chaptertest".equals(quizType, ignoreCase = true) ||
                "quiz".equals(quizType, ignoreCase = true) ||
                "test".equals(quizType, ignoreCase = true))
    }

    /**
     * Shows the choices of an inline choice interaction
     *
     * @param answer
     */
    private fun applyInlineChoice(answer: TextMatch) {
        // The TextMatch carries the card index in startIndex, the part index in endIndex and the
        // chosen option key in title. A negative card index or an empty title shows nothing.
        val result = adapter.getDisplayItems()
        val chosenOption = answer.title
        if (answer.startIndex >= 0 && result != null) {
            val displayItems = result.displayItems
            if (displayItems != null && !TextUtils.isEmpty(chosenOption)) {
                // The part at that position must be a FibFrData, and its choicesDataHashMap gives
                // the choices for the option key; the assessment must be bound because its
                // learning-aid flag is passed on.
                val assessmentData = displayItems[answer.startIndex].assessmentDataList[answer.endIndex] as FibFrData
                val choices = assessmentData.choicesDataHashMap!![chosenOption]
                ChoiceSelector.getInstance().show(answer, choices, context, assessment!!.isFromLearingAid)
            }
        }
    }

    /**
     * Positions are stored before the check, so a negative card index still overwrites them even
     * though no keyboard opens.
     */
    private fun showMathKeyboard(cardPosition: Int, viewPosition: Int, input: String?, mathML: Boolean) {
        this.cardPosition = cardPosition
        this.viewPosition = viewPosition
        if (cardPosition >= 0) {
            scrollToCardAction(CardScroll.CARD_UPDATE, cardPosition)
            // A null or empty input opens an empty editor; mathML tells the keyboard how to read
            // the formula.
            mathEditorKeyboard.setFormula(if (TextUtils.isEmpty(input)) "" else input, mathML)
            mathEditorKeyboard.setVisible(true)
        }
    }

    /**
     * Text-entry spans open the math keyboard, and inline-choice spans close it and show the
     * choice list; any other subtitle is ignored. The subtitle must be non-null.
     */
    private fun handleClickableSpan(event: TextMatch) {
        //Display the keyboard in accordance to type
        if ("textentryinteraction".equals(event.subtitle!!, ignoreCase = true)) {
            // When the span has LaTeX in its description, that is edited with mathML false;
            // otherwise the plain label is used with mathML true. For example, a description "x^2"
            // opens "x^2" as LaTeX, while an empty description with label "3" opens "3" with
            // mathML true.
            val latex = event.description
            showMathKeyboard(
                event.startIndex, event.endIndex,
                if (!TextUtils.isEmpty(latex)) latex else event.label, TextUtils.isEmpty(latex)
            )
        } else if ("inlinechoiceinteraction".equals(event.subtitle!!, ignoreCase = true)) {
            hideMathKeyboard()
            applyInlineChoice(event)
        }
    }

    /**
     * Show the learning aids post user interaction
     */
    private fun showLearningAids() {
        // No sheet is shown when there are no help items. One text row is built per help item, in
        // list order, so row indices match questionHelpItems.
        val list = questionHelpItems
        if (list != null && !list.isEmpty()) {
            val items = ArrayList<TextData>()
            for (i in 0 until questionHelpItems!!.size) {
                val aid = list[i]
                val item = TextData()
                item.data = getHelpLabel(aid)
                item.type = "text"
                items.add(item)
            }
            // The dialog is handed to the sheet builder so a row tap or cancel can dismiss it.
            val dialog = BottomSheetDialog(context!!)
            dialog.setContentView(createQuestionHelpSheet(items, dialog))
            dialog.show()
        }
    }

    /**
     * Launch the corresponding options based on the type selected
     *
     * @param option option to be launched
     */
    private fun openLearningAid(option: String) {
        // Copies the presenter's interactive id, accounting table input, state and settings into
        // the bound assessment before launching. These changes stay on the shared assessment
        // object, so they are still there after the learning aid returns.
        val intent = Intent(context, LearningAidActivity::class.java)
        assessment!!.questionHelpCommand = "learningaid"
        assessment!!.questionHelpType = option
        assessment!!.interactiveId = presenter?.interactiveId
        assessment!!.setAccountingTableInput(presenter?.accountingTableInput)
        assessment!!.state = presenter?.state
        assessment!!.settings = presenter?.settings
        intent.putExtras(LearningAidActivity.createArguments(assessment))
        // onActivityResult has no branch for request code 133, so the learning aid's result does
        // nothing here.
        startActivityForResult(intent, 133)
    }

    /**
     * Updates the labels for next or submit button
     */
    private fun updateNextButton(result: List<SingleDisplayItem>?) {
        //Remove 'Done' or 'Try Similar' or 'GotIt' buttons
        removeFinishCard(result)
        // Called after every answer change. The trailing action card is always removed first so it
        // can be rebuilt from the current state. Tests then go to bindItemsForQuiz; other quiz
        // types refresh the arrows and choose the next action from the last card.
        if (result != null && !result.isEmpty()) {
            // This check is the inverse of isAssessmentTest: an empty type or any type other than
            // the three test types counts as a non-test.
            if (TextUtils.isEmpty(quizType) ||
                !"chaptertest".equals(quizType!!, ignoreCase = true) &&
                !"quiz".equals(quizType!!, ignoreCase = true) &&
                !"test".equals(quizType!!, ignoreCase = true)
            ) {
                refreshNavigation(presenter?.currentPosition ?: 0, questionCount, true)
                showNextActionForItems(result)
            } else {
                bindItemsForQuiz(result)
            }
        }
        // Runs even for an empty list; it only scrolls if one of the branches above ended the list
        // with a type 8 card.
        scrollToFinishCard()
    }

    /**
     * onCreate already registers the fragment, and EventBus throws if the same subscriber
     * registers twice, so the check is needed before opening the interactive graph.
     */
    private fun registerEventBus() {
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(this)) eventBus.register(this)
    }

    /**
     * Returns the first card in the dataset.
     */
    private val firstDisplayItem: SingleDisplayItem?
        get() {
            // Only the very first card is checked, and only a title card (type 0) is returned.
            // Passed to full-screen screens as KEY_FOLDER_OPTIONS and as the second value of the
            // DisplayPair event.
            val displayItems = adapter.getItems()
            if (displayItems != null && !displayItems.isEmpty()) {
                val displayItem = displayItems[0]
                if (displayItem.assessmentDataList[0].assessmentType == 0) return displayItem
            }
            return null
        }

    /**
     * Returns the item located at the position
     *
     * @param position
     * @return
     */
    private fun getItemAt(position: Int): SingleDisplayItem? {
        // Returns null instead of throwing: when the adapter has no DisplayItems (the !! throws),
        // for negative positions (caught), and for positions at or past the end.
        var displayItem: SingleDisplayItem? = null
        try {
            val adapterDisplayItems = adapter.getDisplayItems()!!.displayItems
            if (position < adapterDisplayItems.size) {
                displayItem = adapterDisplayItems[position]
            }
        } catch (e: NullPointerException) {
            DebugLog.d(TAG, "Exception encountered:" + e.localizedMessage)
        } catch (e: IndexOutOfBoundsException) {
            DebugLog.d(TAG, "Exception encountered:" + e.localizedMessage)
        }
        return displayItem
    }

    /**
     * Only passes the item type, analytics bundle and first title to the host's trackGraphSubmit;
     * hosts that are not BaseAssessmentActivity get nothing.
     */
    private fun openActivityForMode(cardScrollMode: ItemType, bundle: Bundle) {
        val activity = activity as AppCompatActivity
        if (activity is BaseAssessmentActivity) {
            activity.trackGraphSubmit(cardScrollMode, bundle, firstQuestionTitle)
        }
    }

    /**
     * Track events for analytics
     */
    private fun trackVideoEvent(title: String?, actionType: String) {
        // Sends one action_on_content event for the video viewer. Fields with no data are filled
        // with the "Value Not Available" placeholder.
        val analyticsData = Bundle()
        analyticsData.putString("content_type", ResourceType.VIDEO_MCQ.getLabel())
        analyticsData.putString("screen_id", ScreenType.VideoViewerScreen.getLabel())
        analyticsData.putString("view_title", ScreenType.VideoViewerScreen.getLabel())
        analyticsData.putString("section_title", ScreenType.VideoViewerScreen.getLabel() + " view")
        analyticsData.putString("screen_name", ScreenType.VideoViewerScreen.getLabel())
        analyticsData.putString("action_type", actionType)
        analyticsData.putString("learning_resource_id", "Value Not Available")
        analyticsData.putString("chapter_title", "Value Not Available")
        // When a title exists, it replaces the placeholder resource id, cut to 36 characters by
        // truncateTitle.
        if (title != null) analyticsData.putString("learning_resource_id", truncateTitle(title))
        AssessmentSdk.getInstance().trackEvent(analyticsData, "action_on_content", null)
    }

    /**
     * Reads the view's text each time accessibility node info is built, so later text changes are
     * still announced, and marks the view as a heading.
     */
    private fun setAccessibleText(titleTextView: TextView?) {
        if (titleTextView != null) {
            titleTextView.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.contentDescription = titleTextView.text
                }
            })
            ViewCompat.setAccessibilityHeading(titleTextView, true)
        }
    }

    /**
     * Collects, per answerable part of the card, whether it has been completed
     *
     * @param singleDisplayItem
     * @return
     */
    private fun collectAnswerStates(singleDisplayItem: SingleDisplayItem): ArrayList<Boolean> {
        // One Boolean per answerable part. Callers treat the card as attempted when no entry is
        // false, so a card with no entries also counts as attempted.
        val states = ArrayList<Boolean>()
        for (data in singleDisplayItem.assessmentDataList) {
            when (data.assessmentType) {
                1 -> {
                    // An MCQ already answered correctly adds nothing; otherwise it adds whether a
                    // choice is selected.
                    if (data is McqData && !data.isAnsweredCorrect) {
                        states.add(data.isChoiceSelected)
                    }
                }
                2, 3, 21 -> {
                    if (data is FibFrData) {
                        // A blank-filling part adds true only when all its entries are true. With
                        // no answers recorded it adds nothing at all, so one FIB part with a map
                        // {a: true, b: false} next to a selected MCQ gives [true, false].
                        if (!data.answeredQuestionsMap.isEmpty()) {
                            states.add(!data.answeredQuestionsMap.containsValue(false))
                        }
                    }
                }
                // Graph parts (5, 6, 20) never add an entry; their attempted state is set by
                // onJsonAnswered instead.
                5, 6, 20 -> {
                }
                7 -> {
                    if (data is TableData) {
                        // A table adds whether its data mapper counts as complete, checked by
                        // TableCardView.
                        states.add(TableCardView.isTableComplete(data.dataMapper, true))
                    }
                }
                else -> {
                }
            }
        }
        return states
    }

    /**
     * Refresh the content on card
     *
     * @param pos position of the displayed item
     */
    private fun refreshCard(pos: Int) {
        // Only cards that are laid out are told to rebind; off-screen cards bind fresh data when
        // they scroll back in.
        val holder = recyclerView.findViewHolderForLayoutPosition(pos)
        if (holder is ItemListAdapter.CardHolder && pos >= 0) {
            adapter.notifyItemChanged(pos)
        }
    }

    /**
     * Appends the Finish card button to the last item
     *
     * @param result
     */
    private fun appendFinishCard(result: List<SingleDisplayItem>?) {
        // Adds a got-it action card only when the list does not already end with a type 8 card; an
        // existing one is kept as is, whatever button it shows.
        if (result != null && !result.isEmpty()) {
            if (8 != result[result.size - 1].assessmentDataList[0].assessmentType) {
                val displayItem = SingleDisplayItem()
                val assessmentData = AssessmentData()
                assessmentData.assessmentType = 8
                displayItem.makeGotItButtonVisible()
                displayItem.assessmentDataList.add(assessmentData)
                (result as ArrayList<SingleDisplayItem>).add(displayItem)
            }
            // The adapter is told about the change and the finish scroll is queued even when
            // nothing was added, so an existing action card is brought into view again.
            adapter.notifyDataSetChanged()
            scrollToCardAction(CardScroll.FINISH, result.size - 1)
        }
    }

    /**
     * Appends the next button to the last item
     *
     * @param result
     */
    private fun appendNextButton(result: List<SingleDisplayItem>?) {
        // The keyboard is closed first so the button is not hidden behind it.
        hideMathKeyboard()
        val title: String
        // The presenter position is zero-based, so with 5 questions position 4 is the last and
        // gets a closing label, and positions 0 to 3 get "next question".
        if ((presenter?.currentPosition ?: 0) + 1 == questionCount) {
            val playerNext = if (assessment != null) assessment!!.isPlayerNextAssessment else false
            // On the last question, concept checks and player-next assessments show "done". Tests
            // show "see results" once the status is one of the four complete/incomplete values and
            // tdxState is complete, otherwise "submit". All other types show "see results".
            title = if (isConceptCheck || playerNext) {
                context!!.getString(R.string.tdx_free_response_done)
            } else if (isAssessmentTest()) {
                if (("Incomplete".equals(assessment?.assessmentStatus, ignoreCase = true) ||
                            "Incompleted".equals(assessment?.assessmentStatus, ignoreCase = true) ||
                            "Complete".equals(assessment?.assessmentStatus, ignoreCase = true) ||
                            "Completed".equals(assessment?.assessmentStatus, ignoreCase = true)) && isComplete()
                ) {
                    context!!.getString(R.string.see_results)
                } else {
                    context!!.getString(R.string.submit)
                }
            } else {
                context!!.getString(R.string.see_results)
            }
        } else {
            title = context!!.getString(R.string.next_question)
        }
        // An existing type 8 card is relabelled instead of a second one being added. The adapter
        // is notified after the change.
        if (result != null && !result.isEmpty()) {
            val displayItem = result[result.size - 1]
            //check if the navigation item is added if not then add it otherwise just modify the text on button.
            if (8 == displayItem.assessmentDataList[0].assessmentType) {
                displayItem.makeNextButtonVisible()
                displayItem.setNextButtonText(title)
            } else {
                val navigationItem = SingleDisplayItem()
                val assessmentData = AssessmentData()
                assessmentData.assessmentType = 8
                navigationItem.makeNextButtonVisible()
                navigationItem.setNextButtonText(title)
                navigationItem.assessmentDataList.add(assessmentData)
                (result as ArrayList<SingleDisplayItem>).add(navigationItem)
            }
            adapter.notifyDataSetChanged()
            scrollToCardAction(CardScroll.FINISH, result.size - 1)
        }
    }

    /**
     * Appends the Try similar button to the last item
     *
     * @param result
     */
    private fun appendTrySimilarButton(result: List<SingleDisplayItem>?) {
        hideMathKeyboard()
        if (result != null && !result.isEmpty()) {
            // An existing action card is switched to try-similar. Otherwise a new type 8 card is
            // added and the card before it is made non-clickable.
            val displayItem = result[result.size - 1]
            //check if the navigation item is added if not then add it otherwise just modify the text on button.
            if (8 == displayItem.assessmentDataList[0].assessmentType) {
                displayItem.makeTrySimilarButtonVisible()
                displayItem.setInteractiveClickable(false)
            } else {
                val navigationItem = SingleDisplayItem()
                val assessmentData = AssessmentData()
                assessmentData.assessmentType = 8
                navigationItem.makeTrySimilarButtonVisible()
                navigationItem.assessmentDataList.add(assessmentData)
                displayItem.setInteractiveClickable(false)
                (result as ArrayList<SingleDisplayItem>).add(navigationItem)
            }
            adapter.notifyDataSetChanged()
            scrollToCardAction(CardScroll.FINISH, result.size - 1)
        }
    }

    /**
     * Scroll forward action
     *
     * @param pos
     * @param type
     */
    internal fun forwardScrollAction(pos: Int, type: Int) {
        // Type is 1 or -1 from handleScrollAction and is passed through unchanged to
        // RecyclerViewScroller.
        if (!isRecreating) {
            layoutManager.scrollToPositionWithMargin(recyclerView, pos, type)
        }
    }

    /**
     * Enables the submit flow once every answerable question of the quiz is attempted or answered
     *
     * @param displayItemList
     */
    private fun bindItemsForQuiz(displayItemList: List<SingleDisplayItem>) {
        // For tests: navigation and the next card are shown only after every card with an
        // answerable part has been attempted or answered.
        var isItemCompleted = true
        // The labelled break leaves both loops at the first unanswered answerable part. For cards
        // typed 0, 1, 7 with the type 1 card not attempted, the scan stops there and navigation is
        // cleared.
        outer@ for (displayItem in displayItemList) {
            for (data in displayItem.assessmentDataList) {
                val assessmentType = data.assessmentType
                if ((1 == assessmentType || 3 == assessmentType || 2 == assessmentType || 5 == assessmentType ||
                            7 == assessmentType || 20 == assessmentType || 21 == assessmentType) &&
                    !displayItem.isAttempted && !displayItem.isAnswered
                ) {
                    isItemCompleted = false
                    break@outer
                }
            }
        }
        // With every card done, the arrows are refreshed; before the presenter reports completion,
        // prev then follows isPendingSwitch instead.
        if (isItemCompleted) {
            refreshNavigation(presenter?.currentPosition ?: 0, questionCount, true)
            if (!isComplete()) {
                restoreNavigationState()
            }
            if (assessment != null && assessment!!.isFromLearingAid) {
                appendFinishCard(displayItemList)
            } else {
                appendNextButton(displayItemList)
            }
            // Asks for a fresh layout so the added action card is measured.
            recyclerView.requestLayout()
        } else {
            // Turns both arrows off until the remaining parts are answered.
            clearNavigationState()
        }
    }

    /**
     * Cuts titles longer than 36 characters to their first 36; null and shorter titles come back
     * unchanged.
     */
    private fun truncateTitle(title: String?): String? {
        var title = title
        if (title != null && title.length > 36) {
            title = title.substring(0, 36)
        }
        return title
    }

    /**
     * Binds the display items to a new adapter and scrolls to the relevant card
     *
     * @param result
     * @param rebindRequired scrolls to the relevant card when true
     */
    private fun handleGraphResultItems(result: DisplayItems, rebindRequired: Boolean) {
        // Always builds a new adapter with the current quiz type, so all view holders are bound
        // again from the given DisplayItems.
        adapter = ItemListAdapter(context!!, this)
        quizType?.let { adapter.setQuizType(it) }
        adapter.setAssessmentType("sumatra")
        // Table questions are merged before display, and the merged list is then copied into a new
        // ArrayList.
        val displayItems = TableDataParser.combineTableQuestions(result.displayItems)
        //create a copy so that we dont get collection modified array list error.
        val displayItemList = ArrayList<SingleDisplayItem>(displayItems)
        // The old list is cleared before the copy is installed. Any caller still holding the old
        // list sees it empty, and the in-place edits in removeFinishCard and the append methods
        // work on the new copy.
        result.displayItems.clear()
        result.displayItems = displayItemList
        result.setQuestionHelp(if (assessment != null) assessment!!.isFromLearingAid else false)
        adapter.setDisplayItems(result)
        recyclerView.adapter = adapter
        val updatedQuestionList = result.displayItems
        // Scroll target when rebindRequired is true, checked in order: a trailing action card
        // gives FINISH; a list where nothing has been answered gives the top; an unattempted last
        // card gives NEW_CARD, or CARD_UPDATE if it holds an editable table. An attempted but
        // unanswered last card gives CARD_INCOMPLETE, and anything else gives CARD_UPDATE.
        if (updatedQuestionList != null && !updatedQuestionList.isEmpty() && rebindRequired) {
            if (8 == updatedQuestionList[updatedQuestionList.size - 1].assessmentDataList[0].assessmentType) {
                scrollToCardAction(CardScroll.FINISH, updatedQuestionList.size - 1)
            } else if (isDisplayItemAnsweredAll(updatedQuestionList)) {
                scrollToCardAction(CardScroll.FIRST_TIME_LOAD, 0)
            } else if (!updatedQuestionList[updatedQuestionList.size - 1].isAttempted) {
                if (!TableCardView.hasEditableTable(updatedQuestionList[updatedQuestionList.size - 1].assessmentDataList)) {
                    scrollToCardAction(CardScroll.NEW_CARD, updatedQuestionList.size - 1)
                } else {
                    scrollToCardAction(CardScroll.CARD_UPDATE, updatedQuestionList.size - 1)
                }
            } else {
                if (updatedQuestionList[updatedQuestionList.size - 1].isAttempted &&
                    !updatedQuestionList[updatedQuestionList.size - 1].isAnswered
                ) {
                    scrollToCardAction(CardScroll.CARD_INCOMPLETE, updatedQuestionList.size - 1)
                    return
                }
                scrollToCardAction(CardScroll.CARD_UPDATE, updatedQuestionList.size - 1)
            }
        }
    }

    /**
     * Any question change closes the math keyboard.
     */
    override fun onQuestionChanged() {
        hideMathKeyboard()
    }

    /**
     * Same path as the try-similar button, with the next button's id passed to the presenter.
     */
    override fun onNextClicked() {
        handleNavigationClick(R.id.next_btn)
    }

    /**
     * Plain free-response input has no separate LaTeX, so the response text is also stored as its
     * LaTeX form.
     */
    override fun onInteractiveAnswered(
        userIndex: Int, freeResponse: String, questionId: String,
        answeredQuestionsMap: HashMap<String, Boolean>, cardPositionData: CardPositionData
    ) {
        onInteractiveAnsweredWithResult(userIndex, freeResponse, questionId, answeredQuestionsMap, cardPositionData, freeResponse)
    }

    override fun onMatchingAnswered(data: MatchingData?, position: Int) {
        TODO("not implemented")
    }

    /**
     * A page refresh from a card submits to the presenter.
     */
    override fun onPageRefreshed() {
        presenter?.submit()
    }

    /**
     * In tests any selection marks the card attempted. The user index is stored in that MCQ's
     * feedback map under its id; an MCQ without an id still gets the map written back, but with no
     * entry for this selection.
     */
    override fun onMcqSelected(mcqData: McqData, userIndex: Int, position: Int) {
        val item = adapter.getItem(position)
        if (item != null) {
            if (isAssessmentTest()) {
                item.isAttempted = true
            }
            val dataId = mcqData.id
            var quizFeedBackHashMap: HashMap<String?, FeedBack>? = mcqData.quizFeedBackHashMap
            if (quizFeedBackHashMap == null) quizFeedBackHashMap = HashMap()
            var feedBack = quizFeedBackHashMap[dataId]
            if (feedBack == null) feedBack = FeedBack()
            feedBack.setUserIndex(userIndex)
            dataId?.let { quizFeedBackHashMap[it] = feedBack }
            mcqData.quizFeedBackMapper = (quizFeedBackHashMap)
        }
        updateNextButton(adapter.getItems())
    }

    /**
     * Passes a keyboard token to the part being edited. cardPosition and viewPosition must already
     * have been set by showMathKeyboard. Only media cards render tokens directly.
     */
    override fun onTokenSelected(eqLabel: String, latex: String, direction: KeySide) {
        if (cardPosition >= 0) {
            val holder = recyclerView.findViewHolderForLayoutPosition(cardPosition)
            val itemData = adapter.getItem(cardPosition)
            val clickableSpanEvent = itemData!!.assessmentDataList[viewPosition].clickableSpanEvent
            if (holder != null && holder is ItemListAdapter.MediaCardHolder) {
                holder.renderEquationText(eqLabel, latex, clickableSpanEvent, direction)
            }
        }
    }

    /**
     * The part at viewPosition must be a FibFrData. In tests the card counts as attempted only
     * when collectAnswerStates over the whole card has no false entry, so every other part must
     * also be done.
     */
    override fun onInteractiveAnsweredWithResult(
        userIndex: Int, freeResponse: String, questionId: String,
        answeredQuestionsMap: HashMap<String, Boolean>, cardPositionData: CardPositionData, latex: String
    ) {
        val singleDisplayItem = adapter.getItem(cardPositionData.cardPosition)
        if (singleDisplayItem != null) {
            val assessmentData = singleDisplayItem.assessmentDataList[cardPositionData.viewPosition] as FibFrData
            assessmentData.answeredQuestionsMap = answeredQuestionsMap
            if (isAssessmentTest()) {
                singleDisplayItem.isAttempted = !collectAnswerStates(singleDisplayItem).contains(false)
            }
            // Feedback is keyed by questionId and holds user index, response and LaTeX. The map is
            // written back through quizFeedBackMapper only when the part had no map before.
            var userFeedbackMapper: HashMap<String?, FeedBack>? = assessmentData.quizFeedBackHashMap
            if (userFeedbackMapper == null) userFeedbackMapper = HashMap()
            var feedBack = userFeedbackMapper[questionId]
            if (feedBack == null) feedBack = FeedBack()
            feedBack.setUserIndex(userIndex)
            feedBack.userResponse = freeResponse
            feedBack.latexFormat = latex
            userFeedbackMapper[questionId] = feedBack
            if (assessmentData.quizFeedBackHashMap == null) {
                assessmentData.quizFeedBackMapper = (userFeedbackMapper)
            }
        }
        updateNextButton(adapter.getItems())
    }

    /**
     * Shows the blocking progress state, then sends one answer batch. Expression answers come
     * first, then accounting tables, then graphs, and the first non-empty list is the only one
     * sent. The presenter's checked result later clears the progress.
     */
    override fun onAnswerReady(answerData: AnswerData) {
        ViewUtils2.showView(progressBar)
        ViewUtils2.setWindowFlags(activity)
        hideMathKeyboard()
        val currentPresenter = presenter
        if (currentPresenter != null) {
            if (answerData.answerList != null && !answerData.answerList!!.isEmpty()) {
                currentPresenter.checkAnswers(answerData.answerList as ArrayList<CheckAnswerRequest.Inputs>)
                return
            }
            if (answerData.accountTableAnswerList != null && !answerData.accountTableAnswerList!!.isEmpty()) {
                currentPresenter.checkAccountTableAnswers(answerData.accountTableAnswerList!!.toTypedArray())
                return
            }
            if (answerData.graphAnswerList != null && !answerData.graphAnswerList!!.isEmpty()) {
                currentPresenter.checkGraphAnswers(answerData.graphAnswerList)
            }
        }
    }

    /**
     * If the keyboard is already open, only the formula is replaced and the stored card and part
     * positions stay as they were. Otherwise the keyboard opens at the given positions.
     */
    override fun onHintRequested(latex: String?, isPlayerInput: Boolean, cardPositionData: CardPositionData) {
        if (mathEditorKeyboard.isKeyboardVisible()) {
            mathEditorKeyboard.setFormula(latex, isPlayerInput)
            mathEditorKeyboard.setVisible(true)
        } else {
            showMathKeyboard(cardPositionData.cardPosition, cardPositionData.viewPosition, latex, isPlayerInput)
        }
    }

    /**
     * With check true, an assessment whose status is not one of the four complete/incomplete
     * values and that is not a concept check gets a confirmation dialog. Every other case finishes
     * straight away through the host.
     */
    override fun onCloseRequested(check: Boolean) {
        if (isAdded) {
            if (check) {
                if (!"Completed".equals(assessment?.assessmentStatus, ignoreCase = true) &&
                    !"Incompleted".equals(assessment?.assessmentStatus, ignoreCase = true) &&
                    !"Complete".equals(assessment?.assessmentStatus, ignoreCase = true) &&
                    !"Incomplete".equals(assessment?.assessmentStatus, ignoreCase = true) &&
                    !"conceptcheck".equals(quizType, ignoreCase = true)
                ) {
                    // The dialog wording changes for a test the presenter has not reported
                    // complete: it uses the quiz/test title and message and Yes/No buttons instead
                    // of OK/Cancel.
                    val isIncomplete = isAssessmentTest() && !isComplete()
                    val builder = AlertDialog.Builder(
                        ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle)
                    )
                    val title = getString(
                        if (isIncomplete) R.string.quiz_or_test_assessment_close_title
                        else R.string.assessment_close_title
                    )
                    val contextThemeWrapper =
                        ContextThemeWrapper(activity, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
                    val titleView = LayoutInflater.from(context).cloneInContext(contextThemeWrapper)
                        .inflate(R.layout.assessment_close_dialog_title, null)
                    // Below API 28 the title is marked as an accessibility heading through a
                    // compat delegate.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        // Announce the dialog title as a heading on older platforms
                        ViewCompat.setAccessibilityDelegate(titleView, object : AccessibilityDelegateCompat() {
                            override fun onInitializeAccessibilityNodeInfo(
                                host: View, info: AccessibilityNodeInfoCompat
                            ) {
                                super.onInitializeAccessibilityNodeInfo(host, info)
                                info.isHeading = true
                            }
                        })
                    }
                    // The dialog title layout's root must be a TextView for this cast to work.
                    val titleTextView = titleView as TextView
                    titleTextView.text = title
                    builder.setCustomTitle(titleView)
                    if (UiUtils.isAccessibilityEnabled(context)) {
                        setAccessibleText(titleTextView)
                    }
                    builder.setMessage(
                        getString(
                            if (isIncomplete) R.string.quiz_or_test_assessment_close_msg
                            else R.string.assessment_close_msg
                        )
                    )
                    // The positive button only runs onClickListener (stopping the presenter); the
                    // dialog itself does not call finishAssessment.
                    builder.setPositiveButton(
                        resources.getString(if (isIncomplete) R.string.label_yes else R.string.alert_label_ok),
                        onClickListener
                    )
                    builder.setNegativeButton(
                        resources.getString(if (isIncomplete) R.string.label_no else R.string.alert_label_cancel)
                    ) { dialog, _ -> dialog.dismiss() }
                    builder.show()
                    return
                }
                if (callback != null) callback?.finishAssessment()
            } else {
                if (callback != null) callback?.finishAssessment()
            }
        }
    }

    /**
     * A null result shows an error toast and leaves the card as it is. An empty string is rendered
     * as a single space so a bitmap is still made.
     */
    override fun onCompleted(eqLabel: String, latex: String?, bitmap: Bitmap?) {
        var delay = 0
        if (latex != null) {
            val overrideText = if (TextUtils.isEmpty(latex)) " " else latex
            //this is a contentType using the color of body Text
            val overrideTextBit = BitmapUtils.createLatexBitmap(
                context!!, overrideText,
                textColor = ContentSpanHelper.getPrimaryTextColorRes(), antiAlias = true
            )
            // The card is scrolled into view and the keyboard closed without a second scroll. If
            // the card's view holder is not laid out yet, rendering waits 500 ms behind the
            // progress bar; that is longer than the 250 ms scroll delay, so the scroll has run
            // first.
            if (cardPosition >= 0) {
                scrollToCardAction(CardScroll.CARD_UPDATE, cardPosition)
                hideMathKeyboard(false)
                if (recyclerView.findViewHolderForLayoutPosition(cardPosition) == null) {
                    delay = 500
                    ViewUtils2.showView(progressBar)
                }
                Handler(context!!.mainLooper).postDelayed({
                    val holder = recyclerView.findViewHolderForLayoutPosition(cardPosition)
                    var clickableSpanEvent: TextMatch? = null
                    // The span to replace comes from the edited part, and only MCQ and
                    // blank-filling parts carry one. Card holders need a span, while media holders
                    // accept null.
                    if (cardPosition < adapter.itemCount) {
                        val displayItem = adapter.getItem(cardPosition)
                        val data = displayItem!!.assessmentDataList[viewPosition]
                        clickableSpanEvent = if (data is McqData) {
                            data.clickableSpanEvent
                        } else if (data is FibFrData) {
                            data.clickableSpanEvent
                        } else {
                            null
                        }
                    }
                    if (holder != null && holder is ItemListAdapter.MediaCardHolder) {
                        holder.renderEquation(overrideTextBit, eqLabel, latex, clickableSpanEvent)
                    } else if (holder != null && holder is ItemListAdapter.CardHolder) {
                        holder.renderEquation(overrideTextBit, eqLabel, latex, clickableSpanEvent!!)
                    }
                    ViewUtils2.hideView(progressBar)
                }, delay.toLong())
                AssessmentSdk.getInstance().logEvent("Eq Editor", null)
            }
        } else {
            Toast.makeText(context, getString(R.string.math_editor_input_error), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the interactive XY graph full screen for the clicked link. When the presenter has a
     * graph, its dependent id, state and settings are added so the viewer opens in that state.
     */
    override fun onLinkOpened(id: String, source: String) {
        val iGraph = presenter?.interactiveGraph
        val intent = Intent(context, FullScreenMediaActivity::class.java)
        val mediaItem = MediaItem()
        mediaItem.setId(id)
        mediaItem.type = "interactivexygraph"
        mediaItem.source = source
        if (iGraph != null) {
            mediaItem.setDependentItemId(iGraph.dependentId)
            mediaItem.setStatus(iGraph.state)
            mediaItem.setSettings(iGraph.settings)
        }
        intent.putExtra("keyMediaData", mediaItem)
        intent.putExtra("KEY_FOLDER_OPTIONS", firstDisplayItem)
        startActivity(intent)
    }

    /**
     * Records the card and part for later callbacks and sends analytics: SD_GRAPH when the card's
     * first part is type 5, XY_CURSOR for anything else.
     */
    override fun onScoreChanged(position: Int, viewIndex: Int) {
        cardPosition = position
        viewPosition = viewIndex
        val singleDisplayItem = adapter.getItem(position)
        if (singleDisplayItem != null) {
            openActivityForMode(
                if (singleDisplayItem.assessmentDataList[0].assessmentType == 5) ItemType.SD_GRAPH
                else ItemType.XY_CURSOR,
                buildCardBundle(position)
            )
        }
    }

    /**
     * Every touch is passed to the swipe detector, and false is always returned, so the list and
     * cards still get their touches.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(e)
        return false
    }

    /**
     * Turns off every toolbar action, clears needsSave so back is no longer sent to the presenter,
     * and clears the host subtitle.
     */
    override fun resetNavigation() {
        nextEnabled = false
        prevEnabled = false
        helpEnabled = false
        needsSave = false
        if (isAdded) {
            val activity = activity as AppCompatActivity
            if (activity is AssessmentHostCallback) {
                activity.setToolbarSubtitle(null)
            }
        }
    }

    override fun onAnswerSubmitted(
        latex: String, eqLabel: String, questionId: String,
        answeredQuestionsMap: HashMap<String, Boolean>, cardPositionData: CardPositionData
    ) {
        // The part at viewPosition must be a FibFrData. Its feedback stores the equation label as
        // the response and the LaTeX separately; no user index is set here.
        val multipartData = adapter.getItem(cardPositionData.cardPosition)
        if (multipartData != null) {
            val assessmentData = multipartData.assessmentDataList[cardPositionData.viewPosition] as FibFrData
            assessmentData.answeredQuestionsMap = answeredQuestionsMap
            if (isAssessmentTest()) {
                // Unlike onInteractiveAnsweredWithResult, only this single FIB part is checked
                // here, and an empty map counts as not attempted.
                multipartData.isAttempted =
                    !answeredQuestionsMap.isEmpty() && !answeredQuestionsMap.containsValue(false)
            }
            var userFeedbackMapper: HashMap<String?, FeedBack>? = assessmentData.quizFeedBackHashMap
            if (userFeedbackMapper == null) userFeedbackMapper = HashMap()
            var feedBack = userFeedbackMapper[questionId]
            if (feedBack == null) feedBack = FeedBack()
            feedBack.userResponse = eqLabel
            feedBack.latexFormat = latex
            userFeedbackMapper[questionId] = feedBack
            if (assessmentData.quizFeedBackHashMap == null) {
                assessmentData.quizFeedBackMapper = (userFeedbackMapper)
            }
        }
        updateNextButton(adapter.getItems())
    }

    /**
     * Opens GraphInteractionActivity for the card. The card and title card are posted as a sticky
     * event, so the activity can read them even though it subscribes after the post.
     */
    override fun onItemDisplayed(singleDisplayItem: SingleDisplayItem, position: Int, viewPosition: Int) {
        val event = DisplayPair()
        // Swap the stored graph json with the interaction graph data; GraphInteractionActivity
        // swaps them back when it closes.
        singleDisplayItem.assessmentDataList?.forEach {
            // Every graph part of the card is swapped, not only the one at viewPosition.
            if (it is GraphData && it.interactionGraphData != null) {
                val sdGraphJson = it.sdGraphJson
                it.sdGraphJson = it.interactionGraphData
                it.interactionGraphData = sdGraphJson
            }
        }
        event.setFirst(singleDisplayItem)
        event.setSecond(firstDisplayItem)
        event.setSelectedIndex(position)
        event.setCount(viewPosition)
        EventBus.getDefault().postSticky(event)
        // The result comes back as request 132 and is applied by handleGraphResult.
        startActivityForResult(Intent(context, GraphInteractionActivity::class.java), 132)
    }

    /**
     * Shows the progress overlay and sets the window flags that the hide paths clear.
     */
    override fun showProgress() {
        ViewUtils2.showView(progressBar)
        ViewUtils2.setWindowFlags(activity)
    }

    /**
     * In tests an empty selection clears the attempted flag again. Feedback stores the selected
     * indices string with user index -1, under the MCQ's id.
     */
    override fun onMcqAnswered(mcqData: McqData, selectedChoice: String, position: Int) {
        val cardData = adapter.getItem(position)
        if (cardData != null) {
            if (isAssessmentTest()) {
                cardData.isAttempted = !TextUtils.isEmpty(selectedChoice)
            }
            val dataId = mcqData.id
            var quizFeedBackHashMap: HashMap<String?, FeedBack>? = mcqData.quizFeedBackHashMap
            if (quizFeedBackHashMap == null) quizFeedBackHashMap = HashMap()
            var feedBack = quizFeedBackHashMap[dataId]
            if (feedBack == null) feedBack = FeedBack()
            feedBack.setUserIndex(-1)
            feedBack.setSelectedIndices(selectedChoice)
            dataId?.let { quizFeedBackHashMap[it] = feedBack }
            mcqData.quizFeedBackMapper = (quizFeedBackHashMap)
        }
        updateNextButton(adapter.getItems())
    }

    /**
     * Opens full-screen content from a card by the runtime type of media. A String is a video or
     * image source chosen by mediaType, a MediaItem is a timeline, interactive graph or other
     * graph, and a TableData is shown as a table. Null and any other type are ignored.
     */
    override fun onCustomDataSubmitted(mediaType: String, media: Any?, translation: String?, imageTitle: String?) {
        if (media != null) {
            if (media is String) {
                if ("Video".equals(mediaType, ignoreCase = true)) {
                    // The video source string also serves as the analytics title, so at most its
                    // first 36 characters are logged.
                    val title = media.toString()
                    val actionType = ActivityState.OPENED.getLabel()
                    trackVideoEvent(title, actionType)
                    startActivity(
                        VideoPlayerActivityImpl.createIntent(
                            context!!, createVideoSource(null, media.toString()), null, false, null, null
                        )
                    )
                } else if ("Image".equals(mediaType, ignoreCase = true)) {
                    startActivity(
                        ImageLightboxActivity.createIntent(
                            context!!, createImageItems(media.toString(), mediaType, imageTitle), 0,
                            ImageViewerActivity::class.java, null, null
                        )
                    )
                }
            } else if (media is MediaItem) {
                if ("timeline".equals(mediaType, ignoreCase = true)) {
                    val intent = Intent(context, TimeLineActivity::class.java)
                    intent.putExtra("timeline.values", media.timelineData as Serializable?)
                    startActivity(intent)
                } else {
                    val type = media.type
                    if (type != null) {
                        val intent: Intent
                        if ("interactivexygraph".equals(type, ignoreCase = true)) {
                            // Registering first lets the graph viewer's InteractiveGraphEntity
                            // result reach onEvent, which saves it through the presenter.
                            registerEventBus()
                            intent = Intent(context, FullScreenMediaActivity::class.java)
                            intent.putExtra("keyMediaData", media)
                            intent.putExtra("KEY_FOLDER_OPTIONS", firstDisplayItem)
                        } else {
                            intent = Intent(context, FullScreenModalActivity::class.java)
                            intent.putExtra("type", "graph")
                            intent.putExtra("popup_data", media.source)
                        }
                        startActivity(intent)
                    }
                }
            } else if (media is TableData) {
                //show table
                val intent = Intent(context, FullScreenModalActivity::class.java)
                intent.putExtra("type", "table")
                intent.putExtra("popup_data", media)
                startActivity(intent)
            }
        }
    }

    override fun onItemInteracted(
        tableQuestion: SingleDisplayItem, cardPosition: Int, viewPosition: Int,
        dataMapper: HashMap<String, InteractionData>?
    ) {
        // The last part is used when it is a table; otherwise the part at viewPosition is tried if
        // it is in range. A card whose chosen part is not a table does nothing.
        val assessmentDataList = tableQuestion.assessmentDataList
        var assessmentData = assessmentDataList[assessmentDataList.size - 1]
        if (assessmentData !is TableData && viewPosition < tableQuestion.assessmentDataList.size) {
            assessmentData = tableQuestion.assessmentDataList[viewPosition]
        }
        if (assessmentData is TableData) {
            // Static tables open read-only in the modal screen. Editable ones open
            // TableEditorActivity with the card and part positions and any earlier input, and its
            // result returns as request 125.
            if (assessmentData.isStatic) {
                val intent = Intent(context, FullScreenModalActivity::class.java)
                intent.putExtra("type", "table")
                intent.putExtra("popup_data", assessmentData)
                startActivity(intent)
            } else {
                val intent = Intent(activity, TableEditorActivity::class.java)
                intent.putExtra("KEY_TABLE_DATA", assessmentData)
                intent.putExtra("KEY_FOLDER_OPTIONS", firstDisplayItem)
                intent.putExtra("card_position", cardPosition)
                intent.putExtra("view_position", viewPosition)
                if (assessmentData.dataMapper != null) {
                    intent.putExtra("data_mapper", assessmentData.dataMapper)
                }
                startActivityForResult(intent, 125)
            }
        }
    }

    /**
     * currentItems is replaced first so isComplete sees the checked state. The action card is then
     * added to the checked list before the rebind, so the rebind finds it and queues a FINISH
     * scroll.
     */
    override fun showCheckedResult(items: DisplayItems?) {
        currentItems = items
        if (items != null) {
            updateNextButton(items.displayItems)
            handleGraphResultItems(items, true)
        }
        ViewUtils2.hideView(progressBar)
        ViewUtils2.clearWindowFlags(activity)
    }

    /**
     * Hides content and the empty state, shows the blocking progress, and clears all toolbar
     * navigation while the presenter loads.
     */
    override fun showLoadingState(code: Int) {
        ViewUtils2.hideView(emptyStateView)
        ViewUtils2.showView(progressBar)
        ViewUtils2.setWindowFlags(activity)
        ViewUtils2.hideView(quizView)
        resetNavigation()
    }

    override fun onTrySimilarClicked() {
        handleNavigationClick(R.id.try_similar_btn)
    }

    /**
     * The presenter sees the view as active only while the fragment is attached.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * Sets needsSave so a back press still reaches the presenter from the empty state. The title
     * and message are string resource ids.
     */
    override fun showEmptyState(title: Int, message: Int) {
        needsSave = true
        ViewUtils2.hideView(progressBar)
        ViewUtils2.clearWindowFlags(activity)
        ViewUtils2.hideView(quizView)
        emptyStateView!!.visibility = View.VISIBLE
        emptyStateView!!.setContent(getString(title), getString(message))
    }

    override fun updatePendingSwitch(pendingSwitch: Boolean) {
        isPendingSwitch = pendingSwitch
    }

    override fun exitAssessment() {
        callback?.finishAssessment()
    }

    /**
     * Analytics only: the card is reported as a rich-view table.
     */
    override fun onPageSelected(position: Int) {
        openActivityForMode(ItemType.RICH_VIEW_TABLE, buildCardBundle(position))
    }

    override fun onPaletteSwitched(position: Int) {
        AssessmentSdk.getInstance().logEvent("Switch palette", null)
    }

    /**
     * Position goes in arg1 and the CardScroll value in arg2, handled after 250 ms so adapter
     * changes made just before are laid out first. Earlier messages are not cancelled, so several
     * calls in one pass scroll one after another. uiHandle must already exist, so this cannot run
     * before onViewCreated.
     */
    fun scrollToCardAction(cardScroll: CardScroll, position: Int) {
        val message = Message()
        message.arg1 = position
        message.arg2 = cardScroll.value
        uiHandle.sendMessageDelayed(message, 250)
    }

    /**
     * Hides progress and content behind a feedback dialog; a null title falls back to the server
     * error string.
     */
    override fun showErrorDialog(title: String?, message: String, confirmClick: DialogInterface.OnClickListener) {
        ViewUtils2.hideView(progressBar)
        ViewUtils2.clearWindowFlags(activity)
        ViewUtils2.hideView(quizView)
        DialogHelper.getInstance().showDialogWithListener(
            activity, title ?: getString(R.string.label_server_error), message, confirmClick,
            DialogHelper.DialogType.FEEDBACK, true
        )
    }

    /**
     * Returns a new entity each call; without a presenter both state and settings are null.
     */
    override fun getCurrentStateAndSettings(): InteractiveGraphEntity? {
        val interactiveGraphEntity = InteractiveGraphEntity()
        interactiveGraphEntity.state = presenter?.state
        interactiveGraphEntity.settings = presenter?.settings
        return interactiveGraphEntity
    }

    /**
     * Shows the quiz container and clears the progress and window flags.
     */
    override fun showContent() {
        ViewUtils2.hideView(progressBar)
        ViewUtils2.clearWindowFlags(activity)
        ViewUtils2.showView(quizView)
    }

    /**
     * Navigation is refreshed before the help items change, then the adapter is rebuilt and
     * scrolled, and then the action card is chosen.
     */
    override fun showDisplayItems(items: DisplayItems?) {
        showContent()
        currentItems = items
        refreshNavigation(presenter?.currentPosition ?: 0, questionCount, false)
        if (items != null) {
            questionHelpItems = items.questionHelpItems
            handleGraphResultItems(items, true)
            updateNextButton(items.displayItems)
        }
    }

    /**
     * Stores the drawn objects as a JSON string on the graph part. In tests the card counts as
     * attempted only for a non-empty array or object. An out-of-range card is skipped, but the
     * action card is still updated.
     */
    override fun onJsonAnswered(graphData: JsonElement, cardPositionData: CardPositionData) {
        var displayItems: List<SingleDisplayItem>? = null
        val result = adapter.getDisplayItems()
        if (result != null) {
            displayItems = result.displayItems
        }
        if (displayItems != null) {
            val cardPosition = cardPositionData.cardPosition
            if (!displayItems.isEmpty() && cardPosition >= 0 && cardPosition < displayItems.size) {
                val data = displayItems[cardPositionData.cardPosition]
                val assessmentData = data.assessmentDataList[cardPositionData.viewPosition] as GraphData
                assessmentData.sdGraphDrawnObjects = graphData.toString()
                if (isAssessmentTest()) {
                    data.isAttempted = getHasGraphData(graphData)
                }
            }
        }
        updateNextButton(displayItems)
    }

    /**
     * The parameters arrive as (settings, state) and are passed on to saveGraphState in (state,
     * settings) order.
     */
    override fun onTextAnswered(settings: String, state: String) {
        presenter?.saveGraphState(state, settings)
    }

    /**
     * Analytics only: type 1 is reported as MCQ, any other value as multi-select.
     */
    override fun onRangeChanged(position: Int, type: Int) {
        openActivityForMode(
            if (type == 1) ItemType.MCQ else ItemType.MULTI_SELECT,
            buildCardBundle(position)
        )
    }

    /**
     * Only a TdxAssessment sets up this fragment. The presenter is created here, so this must run
     * before onActivityCreated or start and load have no presenter.
     */
    override fun bindAssessment(assessment: Assessment) {
        super.bindAssessment(assessment)
        if (assessment is TdxAssessment) {
            ensurePresenter()
            isConceptCheck = "conceptcheck".equals(assessment.tdxQuizType, ignoreCase = true)
            questionCount = assessment.questionsCount
            quizType = assessment.tdxQuizType
            presenter?.setAssessment(assessment)
            this.assessment = assessment
        }
    }

    /**
     * On a fresh start a learning aid loads its aid and anything else starts the presenter. On
     * restore the retained currentItems are shown again instead of reloading.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? AssessmentHostCallback)?.let { callback = it }
        if (savedInstanceState == null) {
            if (assessment != null && assessment!!.isFromLearingAid) {
                presenter?.loadLearningAid(assessment!!)
                return
            }
            presenter?.start()
        } else {
            showDisplayItems(currentItems)
        }
    }

    /**
     * Only successful results are handled: 132 is a graph edit (data must be present) and 125 is a
     * table edit. Other codes, including 133, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val activity = activity as AppCompatActivity
            if (requestCode == 132) {
                if (activity is BaseAssessmentActivity) {
                    val assessmentId = activity.screenName
                    AssessmentSdk.getInstance().logEvent("Draw graph", assessmentId)
                }
                handleGraphResult(data!!)
            } else if (requestCode == 125) {
                handleTableResult(data)
            }
        }
    }

    /**
     * Always consumes back. An open keyboard is closed first; otherwise the press reaches the
     * presenter only while needsSave is set.
     */
    override fun onBackPressed(): Boolean {
        if (mathEditorKeyboard.isKeyboardVisible()) {
            mathEditorKeyboard.collapse()
            hideMathKeyboard()
        } else if (needsSave) {
            presenter?.onBackPressed()
        }
        return true
    }

    /**
     * Every clicked id, including the theme toggle, is passed to presenter.onNavigation after this
     * local handling.
     */
    override fun onClick(view: View) {
        val id = view!!.id
        hideMathKeyboard()
        when (id) {
            // Page arrows drop the action card and rebuild without scrolling before the presenter
            // moves to the other question.
            R.id.prev_page, R.id.next_page -> {
                adapter.getDisplayItems()?.let {
                    val displayItems: List<SingleDisplayItem> = it.displayItems
                    removeFinishCard(displayItems)
                    handleGraphResultItems(it, false)
                }
            }
            R.id.help_me_solve_this -> showLearningAids()
            // Switches between LIGHT and DARK; any other stored theme is set again unchanged.
            // isRecreating is set before recreate so queued scrolls do not run on the old views.
            R.id.light_dark_mode -> {
                var theme = ThemeSettings.currentTheme
                if (theme == ReaderTheme.LIGHT.name) {
                    theme = ReaderTheme.DARK.name
                } else if (theme == ReaderTheme.DARK.name) {
                    theme = ReaderTheme.LIGHT.name
                }
                ThemeSettings.setTheme(theme)
                isRecreating = true
                activity?.recreate()
            }
        }
        presenter?.onNavigation(id)
    }

    /**
     * retainInstance keeps fields such as currentItems and the presenter across activity
     * recreation, which the restore path in onActivityCreated relies on. EventBus registration
     * here has no guard, so it must happen only once per instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        val activity = activity as AppCompatActivity
        if (activity is AssessmentHostCallback) {
            callback = activity
        }
        setHasOptionsMenu(true)
        setCloseAction(onClickListener)
        setTitle("")
        EventBus.getDefault().register(this)
    }

    /**
     * Inflates with the current reader theme so all cards follow light or dark mode.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.cloneInContext(
            ContextThemeWrapper(activity, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        ).inflate(R.layout.fragment_multipart, container, false)
    }

    /**
     * Unregisters at the end of the fragment's life, not when its view goes, so events can still
     * arrive with no view.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The presenter is stopped before detaching from the host.
     */
    override fun onDetach() {
        presenter?.stop()
        super.onDetach()
    }

    /**
     * EventBus delivers span clicks here by method name. startIndex is the card and endIndex the
     * part within it. Only a resumed fragment with that card laid out as a CardHolder acts.
     */
    fun onEvent(clickableSpanEventDetails: TextMatch) {
        val position = clickableSpanEventDetails.startIndex
        val dataIndex = clickableSpanEventDetails.endIndex
        if (position >= 0 && isResumed) {
            val holder = recyclerView.findViewHolderForLayoutPosition(position)
            if (holder is ItemListAdapter.CardHolder) {
                val displayItem = adapter.getItem(position)
                if (displayItem != null) {
                    val assessmentData = displayItem.assessmentDataList[dataIndex]
                    if (assessmentData != null) {
                        // A clickable blank-filling part passes the event to its holder, then
                        // opens the keyboard or choice list. For type 2 the label is first
                        // replaced with the generic answer text.
                        if (2 == assessmentData.assessmentType || 3 == assessmentData.assessmentType ||
                            21 == assessmentData.assessmentType
                        ) {
                            if ((assessmentData as FibFrData).isFibFrClickable) {
                                holder.onClickableSpanEvent(clickableSpanEventDetails)
                                if (2 == assessmentData.assessmentType) {
                                    clickableSpanEventDetails.label = (
                                        resources.getString(R.string.tdx_question_type_answer)
                                    )
                                }
                                handleClickableSpan(clickableSpanEventDetails)
                                return
                            }
                        }
                        //check if the MCQ is enabled for clickable spans
                        if (1 == assessmentData.assessmentType && assessmentData is McqData &&
                            assessmentData.choiceEnabled
                        ) {
                            holder.onClickableSpanEvent(clickableSpanEventDetails)
                            //display the keyboard only for non-choice associated items
                            if (clickableSpanEventDetails.label == null) {
                                handleClickableSpan(clickableSpanEventDetails)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Next and previous drop the action card and rebuild, like the page arrows. Home is consumed
     * without being passed on while the progress bar is visible. Every other id goes to the
     * presenter, and true is always returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        hideMathKeyboard()
        val itemId = item.itemId
        when (itemId) {
            R.id.action_next, R.id.action_previous -> {
                adapter.getDisplayItems()?.let {
                    val displayItems: List<SingleDisplayItem> = it.displayItems
                    removeFinishCard(displayItems)
                    handleGraphResultItems(it, false)
                }
            }
            R.id.action_help -> showLearningAids()
            android.R.id.home -> if (progressBar.visibility == View.VISIBLE) {
                return true
            }
        }
        presenter?.onNavigation(itemId)
        return true
    }

    /**
     * Learning aids hide the next, previous and help actions.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (assessment != null && assessment!!.isFromLearingAid) {
            val next = menu.findItem(R.id.action_next)
            next?.isVisible = false
            val previous = menu.findItem(R.id.action_previous)
            previous?.isVisible = false
            val help = menu.findItem(R.id.action_help)
            help?.isVisible = false
        }
    }

    /**
     * Order matters: views are bound, the custom layout manager and an empty adapter are
     * installed, and uiHandle is created last, so scroll requests can only be handled from here
     * on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        recyclerView.setHasFixedSize(true)
        layoutManager = RecyclerViewScroller(context)
        layoutManager.isSmoothScrollbarEnabled = true
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnItemTouchListener(this)
        recyclerView.addItemDecoration(SpacingDecoration(context!!, R.dimen.card_spacing))
        adapter = ItemListAdapter(context!!, this)
        quizType?.let { adapter.setQuizType(it) }
        adapter.setAssessmentType("sumatra")
        recyclerView.adapter = adapter
        resetNavigation()
        uiHandle = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                handleScrollAction(msg.arg1, msg.arg2)
            }
        }
    }

    override fun hideProgress() {
        ViewUtils2.hideView(progressBar)
        ViewUtils2.clearWindowFlags(activity)
    }

    /**
     * Unlike the other answer callbacks, attempted is updated here whatever the quiz type: true
     * only when no part of the card reports false.
     */
    override fun onTableAnswered(tableData: TableData, cardPositionData: CardPositionData) {
        tableData.dataMapper
        val cardPosition = cardPositionData.cardPosition
        var eid: String? = null
        val list = adapter.getItems()
        if (list != null && !list.isEmpty() && cardPosition < list.size) {
            val item = list[cardPosition]
            item.isAttempted = !collectAnswerStates(item).contains(false)
        }
        updateNextButton(list)
        val activity = activity as AppCompatActivity
        if (activity is BaseAssessmentActivity) {
            eid = activity.screenName
        }
        // The event name depends on whether the table is an accounting table.
        if (tableData.isAccountingTable) {
            AssessmentSdk.getInstance().logEvent("Edit Act Table", eid)
        } else {
            AssessmentSdk.getInstance().logEvent("Edit RV Table", eid)
        }
    }

    /**
     * Also sets needsSave. With showNavigation and count 5: position 0 enables next only, position
     * 4 prev only, positions 1 to 3 both. A count of 1 enables neither, and showNavigation false
     * turns both off.
     */
    override fun refreshNavigation(position: Int, count: Int, showNavigation: Boolean) {
        needsSave = true
        prevEnabled = showNavigation
        nextEnabled = showNavigation
        if (showNavigation) {
            if (1 == count) {
                nextEnabled = false
                prevEnabled = false
            } else if (position == 0) {
                nextEnabled = true
                prevEnabled = false
            } else if (position == count - 1) {
                nextEnabled = false
                prevEnabled = true
            }
        }
        // Help is on only when the current help list has items.
        helpEnabled = if (questionHelpItems != null) !questionHelpItems!!.isEmpty() else false
        activity?.invalidateOptionsMenu()
        // The title uses a one-based number: position 2 of 5 is formatted with 3 and 5.
        val title = getString(R.string.no_of_question, (position + 1), count)
        if (!TextUtils.isEmpty(title)) {
            setTitle(title)
            if (isAdded) {
                val activity = activity as AppCompatActivity
                if (activity is AssessmentHostCallback) {
                    activity.setToolbarSubtitle(title)
                }
            }
        }
    }

    /**
     * Keeps the card for later keyboard callbacks and sends analytics: type 3 as FIB, anything
     * else as free response.
     */
    override fun onProgressChanged(position: Int, type: Int) {
        cardPosition = position
        openActivityForMode(
            if (type == 3) ItemType.FIB else ItemType.FREE_RESPONSE,
            buildCardBundle(position)
        )
    }

    /**
     * Returning to the caller posts the presenter's submit result on EventBus and finishes the
     * host, but only when a host callback exists. Otherwise the presenter discards the assessment.
     */
    override fun onAssessmentSubmitted(navigateBackToCaller: Boolean) {
        if (navigateBackToCaller) {
            if (callback != null) {
                EventBus.getDefault().post(presenter?.submitResult)
                callback?.finishAssessment()
            }
        } else {
            presenter?.discardAssessment()
        }
    }

    override fun onRatingChanged(position: Int) {
        openActivityForMode(ItemType.ACCOUNTING_TABLE, buildCardBundle(position))
    }

    /**
     * Reopens the keyboard on the last edited part with its span label as player input; nothing
     * happens if that part has no span event.
     */
    override fun onEditRequested() {
        if (cardPosition >= 0) {
            val cardData = adapter.getItem(cardPosition)
            val clickableSpanEvent = cardData!!.assessmentDataList[viewPosition].clickableSpanEvent
            if (clickableSpanEvent != null) {
                onHintRequested(clickableSpanEvent.label, true, CardPositionData(cardPosition, viewPosition))
            }
        }
    }

    /**
     * An enabled state is treated as a question change and closes the keyboard.
     */
    fun onEvent(linkClickableSpanEvent: BooleanState) {
        if (linkClickableSpanEvent.isEnabled()) {
            onQuestionChanged()
        }
    }

    /**
     * MCQ responses are ignored for learning aids and while no assessment is bound; otherwise they
     * go to the presenter and the menu is refreshed.
     */
    fun onEvent(response: McqResponse) {
        if (assessment != null && !assessment!!.isFromLearingAid) {
            val activity = activity as AppCompatActivity
            presenter?.onMcqResponse(response)
            activity.invalidateOptionsMenu()
        }
    }

    /**
     * The choice is applied only when its isCorrect flag equals the learning-aid flag, and the
     * assessment must be bound. The owner span's startIndex gives the card, which must be laid out
     * as a CardHolder.
     */
    fun onEvent(fibResponseEventDetails: ChoiceItem2) {
        if (assessment!!.isFromLearingAid == fibResponseEventDetails.isCorrect) {
            val clickableSpanEvent = fibResponseEventDetails.owner
            val position = clickableSpanEvent.startIndex
            if (position >= 0) {
                val holder = recyclerView.findViewHolderForLayoutPosition(position)
                if (holder != null && holder is ItemListAdapter.CardHolder) {
                    val response = fibResponseEventDetails.text
                    val choice = fibResponseEventDetails.choice
                    val choiceIndex = fibResponseEventDetails.position
                    holder.onChoiceSelected(response, choice, choiceIndex, clickableSpanEvent)
                }
            }
        }
    }

    /**
     * The result posted back by the full-screen interactive graph is saved through the presenter.
     */
    fun onEvent(interactiveGraphResult: InteractiveGraphEntity) {
        presenter?.saveGraphState(interactiveGraphResult.state, interactiveGraphResult.settings)
    }

    override fun onIndexChanged(totalCount: Int, position: Int) {
    }

    /**
     * Always reports interactive.
     */
    override fun isInteractive(): Boolean {
        return true
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onMatchingChanged(data: MatchingData?, position: Int) {
    }

    override fun onVocabAnswered(data: VocabData?, cardPositionData: CardPositionData?, choiceItem: ChoiceItem) {
    }

    override fun onEditorOpened() {
    }

    override fun onEditorClosed() {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onDismiss() {
    }

    override fun onTextChanged(text: String?) {
    }

    /**
     * Closes without the confirmation dialog, whatever button was used.
     */
    override fun onGotItClicked(isFromAnswerButton: Boolean) {
        onCloseRequested(false)
    }

    override fun onUrlOpened(url: String?) {
    }

    override fun onRetry() {
    }

    /**
     * Rebinds every card.
     */
    override fun onFinished() {
        adapter.notifyDataSetChanged()
    }

    override fun onKeyCode(code: Int) {
    }

    /**
     * Scroll kinds sent through Message.arg2; value is what is sent, and fromValue turns it back
     * into a constant.
     */
    enum class CardScroll(val value: Int) {
        NEW_CARD(0),
        FIRST_TIME_LOAD(1),
        CARD_INCOMPLETE(2),
        CARD_UPDATE(3),
        FINISH(4);

        companion object {
            /**
             * Filled once from all five constants, so every value that scrollToCardAction sends
             * maps back to its constant.
             */
            private val map = SparseArray<CardScroll>()

            init {
                for (cardScroll in values()) {
                    map.put(cardScroll.value, cardScroll)
                }
            }

            fun fromValue(value: Int): CardScroll {
                return map.get(value)
            }
        }
    }

    /**
     * Left swipe asks the presenter for the next question and right swipe for the previous one,
     * each only while that arrow is enabled. Every swipe, including up and down, is reported as
     * handled.
     */
    inner class SwipeGestureListener : OnSwipeGestureListener() {
        override fun onSwipeLeft(): Boolean {
            if (nextEnabled) {
                hideMathKeyboard()
                presenter?.showNext()
            }
            return true
        }

        override fun onSwipeRight(): Boolean {
            if (prevEnabled) {
                hideMathKeyboard()
                presenter?.showPrevious()
            }
            return true
        }

        override fun onSwipeUp(): Boolean {
            return true
        }

        override fun onSwipeDown(): Boolean {
            return true
        }
    }

    companion object {
        private val TAG = TdxAssessmentFragment::class.java.simpleName

        /**
         * Wraps one image source in a one-item list for the lightbox. A caption is added only when
         * non-empty, and is left out of the list when Content.from gives null.
         */
        @JvmStatic
        fun createImageItems(url: String, type: String, caption: String?): List<ImageItem> {
            val item = ImageItem()
            item.src = url
            item.type = type
            if (!TextUtils.isEmpty(caption)) {
                val captionList = ArrayList<Content>()
                val content = Content.from(caption)
                if (content != null) {
                    captionList.add(content)
                }
                item.caption = captionList
            }
            return listOf(item)
        }

        /**
         * Creates the fragment with no arguments; the assessment is supplied later through
         * bindAssessment.
         */
        @JvmStatic
        fun newInstance(): TdxAssessmentFragment {
            return TdxAssessmentFragment()
        }
    }
}
