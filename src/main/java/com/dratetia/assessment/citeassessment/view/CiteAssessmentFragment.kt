/*
 * Hosts one CITE question screen as a fragment. It builds its view tree in code: a card list, an
 * empty state, a centred progress bar and a bottom choice sheet. It hands the bound assessment to
 * a QuestionPresenter and implements the screen callbacks the presenter drives. Card callbacks
 * arrive through ItemActionListener; answers are collected in a list, and every navigation button
 * passes a copy of that list, the current display items and the play mode to the presenter. Graph
 * and table cards open separate activities for a result, and onActivityResult writes the returned
 * input back into the card data and its holder. The presenter is created only once the view
 * exists, so an assessment bound earlier is loaded from onViewCreated.
 */
package com.dratetia.assessment.citeassessment.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.attempt.DisplayPair
import com.dratetia.assessment.cardlist.ItemListAdapter
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.common.view.EmptyStateView
import com.dratetia.assessment.common.view.FullScreenModalActivity
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.view.TableEditorActivity
import com.dratetia.assessment.common.widget.ChoiceListBottomSheetView
import com.dratetia.assessment.common.view.base.ToolbarFragment
import com.dratetia.assessment.common.widget.model.CiteGAEventData
import com.dratetia.assessment.contract.AssessmentScreen
import com.dratetia.assessment.contract.QuestionPresenter
import com.dratetia.assessment.contract2.TotEventListener
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.events.EventCallback
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.view.GraphInteractionActivity
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.ViewUtils2
import com.dratetia.assessment.vocab.models.VocabData
import de.greenrobot.event.EventBus

/**
 * Full screen CITE assessment: shows one question of a [CiteAssessment] at a time as a list of
 * cards, driven by [QuestionPresenter]. Answers handed over by the cards are submitted part by
 * part; the toolbar arrows and buttons go through the presenter's navigation.
 */
class CiteAssessmentFragment : ToolbarFragment(), AssessmentScreen, ItemActionListener {

    /**
     * Stays null until a CiteAssessment is bound; other assessment types leave it unchanged, and
     * then onViewCreated loads nothing.
     */
    private var assessment: CiteAssessment? = null
    /**
     * Created in onViewCreated and kept across view recreation; it is released only in onDestroy
     * or when the exit dialog is confirmed.
     */
    private var presenter: QuestionPresenter? = null
    private var adapter: ItemListAdapter? = null
    /**
     * The three view fields are set in onCreateView and nulled in onDestroyView, so callbacks that
     * arrive after the view is gone see null.
     */
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var emptyStateView: EmptyStateView? = null
    /**
     * These are the last items the presenter showed. They outlive the view, so onViewCreated can
     * show them again without reloading the question.
     */
    private var displayItems: DisplayItems? = null
    /**
     * Holds every answer a card hands over, in arrival order. Only clearAnswers empties it, and
     * the button handlers send a copy.
     */
    private val answers = ArrayList<AnswerData>()
    /**
     * Read from the arguments once in onCreate; when set, it is written into every DisplayItems
     * shown.
     */
    private var grading: String? = null

    override fun bindAssessment(assessment: Assessment) {
        setAssessment(assessment)
    }

    /**
     * Only CITE assessments are shown; binding again after the view exists reloads the question.
     */
    fun setAssessment(assessment: Assessment) {
        if (assessment is CiteAssessment) {
            this.assessment = assessment
            // Before the view exists presenter is null, so only the field is stored and
            // onViewCreated does the init and loading later.
            if (presenter != null) {
                presenter?.init(assessment, this)
                presenter?.loadQuestion()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the fragment was made without createArguments; the question's own grading then
        // stays.
        grading = arguments?.getString(KEY_GRADING)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Every child view is built from this wrapper, so the assessment style of the current
        // theme applies to the list, the cards and the sheet.
        val themedContext = ContextThemeWrapper(inflater.context,
            ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        val root = FrameLayout(themedContext)
        val list = RecyclerView(themedContext)
        list.layoutManager = LinearLayoutManager(themedContext)
        root.addView(list, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // FrameLayout draws later children on top, so the empty state covers the list, and the
        // progress bar and the choice sheet sit above both.
        val empty = EmptyStateView(themedContext)
        empty.visibility = View.GONE
        root.addView(empty, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val progress = ProgressBar(themedContext)
        progress.visibility = View.GONE
        root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        recyclerView = list
        emptyStateView = empty
        progressBar = progress

        // The sheet the matching, sorting and vocabulary cards take their choices from.
        val choiceSheet = ChoiceListBottomSheetView(themedContext)
        root.addView(choiceSheet, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        val itemAdapter = ItemListAdapter(themedContext, this)
        itemAdapter.setChoiceListener(choiceSheet)
        // Cancelling rapid feedback acts like the next page button; a submission needs nothing
        // here.
        itemAdapter.setRapidFeedbackListener(object : EventCallback {
            override fun onSubmitted() {}
            override fun onCancelled() = buttonClicked(R.id.next_page)
        })
        // Set only when an assessment was bound before the view was created; the platform type
        // defaults to GLP when the assessment has none.
        assessment?.let { citeAssessment ->
            itemAdapter.setCiteAssessment(citeAssessment)
            itemAdapter.setPlatformType(citeAssessment.platformType ?: ProgramType.GLP)
            citeAssessment.tdxQuizType?.let { itemAdapter.setQuizType(it) }
        }
        adapter = itemAdapter
        list.adapter = itemAdapter
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a bound CITE assessment the list stays empty and no presenter is created.
        val citeAssessment = assessment ?: return
        if (presenter == null) {
            presenter = QuestionPresenter()
        }
        // init runs on every view creation, so the presenter is told about this screen again once
        // the new views exist.
        presenter?.init(citeAssessment, this)
        val items = displayItems
        // After view recreation the kept items are shown again instead of fetching the question
        // anew.
        if (items != null) {
            showDisplayItems(items)
        } else {
            presenter?.loadQuestion()
        }
    }

    override fun onDestroyView() {
        // Media is stopped before the views go, and the view fields are nulled so the fragment
        // holds no destroyed views while it lives on.
        adapter?.stopMedia()
        recyclerView = null
        progressBar = null
        emptyStateView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The only place the presenter is released apart from the exit dialog; it is not recreated
        // after this.
        presenter?.onDestroy()
        super.onDestroy()
    }

    private fun buttonClicked(id: Int) {
        // A copy of the answers is passed, so later clearAnswers or onAnswerReady calls don't
        // change the list the presenter received.
        presenter?.onButtonClick(id, ArrayList(answers), displayItems, assessment?.playMode)
    }

    override fun onClick(v: View) {
        buttonClicked(v.id)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Toolbar items are translated into the ids of the matching screen buttons, so the
        // presenter sees one set of ids. Other items go to the superclass and return its result.
        when (item.itemId) {
            R.id.action_next -> buttonClicked(R.id.next_page)
            R.id.action_previous -> buttonClicked(R.id.prev_page)
            R.id.action_help -> buttonClicked(R.id.help_me_solve_this)
            android.R.id.home -> buttonClicked(android.R.id.home)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed here; whether the screen leaves is up to the presenter's
        // handling of the home id.
        buttonClicked(android.R.id.home)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data leave the card unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        // Both positions default to -1, and a missing view position fails the range check below,
        // so such a result is dropped.
        val card = data.getIntExtra("card_position", -1)
        val view = data.getIntExtra("view_position", -1)
        val item = adapter?.getItem(card) ?: return
        if (view < 0 || view >= item.assessmentDataList.size) return
        // The holder is null when the card is not laid out; the card data is still updated in that
        // case.
        val holder = recyclerView?.findViewHolderForLayoutPosition(card) as? ItemListAdapter.CardHolder
        when (requestCode) {
            REQUEST_GRAPH -> {
                // A result whose target is not graph data is ignored, and only a non-null user
                // input is stored.
                val graphData = item.assessmentDataList[view] as? GraphData ?: return
                data.getStringExtra("user_input_data")?.let {
                    graphData.userInputData = it
                    holder?.onUserInput(it, CardPositionData(card, view))
                }
            }
            REQUEST_TABLE -> {
                val tableData = item.assessmentDataList[view] as? TableData ?: return
                @Suppress("UNCHECKED_CAST")
                val dataMapper = data.getSerializableExtra("data_mapper") as? HashMap<String, InteractionData> ?: return
                tableData.dataMapper = dataMapper
                holder?.setInteractionData(dataMapper, CardPositionData(card, view))
            }
        }
    }

    // region AssessmentScreen

    override fun isActive(): Boolean = isAdded && view != null

    /**
     * The == true comparison makes a missing assessment count as not being in previous attempt
     * mode.
     */
    override fun isPreviousAttemptMode(): Boolean = assessment?.isPreviousAttemptActivity() == true

    override fun showLoading(show: Boolean) {
        if (show) ViewUtils2.showView(progressBar) else ViewUtils2.hideView(progressBar)
    }

    override fun showDisplayItems(displayItems: DisplayItems) {
        // Stored before the views are touched, so onViewCreated can show the items again if the
        // view is recreated.
        this.displayItems = displayItems
        // Grading from the arguments overrides the grading the presenter put into the items.
        grading?.let { displayItems.grading = it }
        ViewUtils2.hideView(emptyStateView)
        ViewUtils2.showView(recyclerView)
        adapter?.setDisplayItems(displayItems)
    }

    override fun showError(serverErrorResponse: ServerErrorResponse?) {
        // An empty or missing server message falls back to the generic server error text.
        val message = serverErrorResponse?.message?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.message_server_error)
        emptyStateView?.setContent(getString(R.string.label_server_error), message)
        ViewUtils2.hideView(recyclerView)
        ViewUtils2.showView(emptyStateView)
    }

    override fun showAssessmentSummary(response: ACSAssessmentSummaryResponse?) {
        // The summary screen is the host's; the finished assessment closes.
        close()
    }

    override fun showQuestionProgress(current: Int, total: Int) {
        // Question 3 of 10, for example, gives the title 3/10, which is then announced.
        setTitle("$current/$total")
        announceTitle()
    }

    override fun showHelpOptions() {
        // No help menu is shown here; the presenter loads the learning aid directly.
        presenter?.learningAidLoad()
    }

    override fun showExitDialog(showSubmit: Boolean, isLastQuestion: Boolean) {
        val context = context ?: return
        // Confirming only releases the presenter; the activity is not finished by this dialog.
        AlertDialog.Builder(ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle))
            .setTitle(R.string.assessment_close_title)
            .setMessage(R.string.assessment_close_msg)
            .setPositiveButton(R.string.alert_label_ok) { _, _ -> presenter?.onDestroy() }
            .setNegativeButton(R.string.alert_label_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun confirmSubmission(answerData: ArrayList<AnswerData>?, items: DisplayItems?) {
        val context = context ?: return
        // Submission happens only on Yes, with the answers and items that were captured when the
        // dialog was built.
        AlertDialog.Builder(ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle))
            .setTitle(R.string.quiz_or_test_assessment_close_title)
            .setMessage(R.string.quiz_or_test_assessment_close_msg)
            .setPositiveButton(R.string.label_yes) { _, _ -> presenter?.submitAnswers(answerData, items) }
            .setNegativeButton(R.string.label_no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onLearningAidClosed(response: JsonElement?) {
        val activity = activity ?: return
        // The learning aid response goes back to the caller as JSON text; the extra is left out
        // when there is none, but the result is RESULT_OK either way.
        val result = Intent()
        response?.let { result.putExtra(KEY_LEARNING_AID_RESPONSE, it.toString()) }
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }

    override fun updateNavigation(canMoveNext: Boolean, isLastQuestion: Boolean, isEmbedded: Boolean) {
        // The menu is invalidated so the toolbar arrows are rebuilt from the new flags.
        nextEnabled = canMoveNext
        activity?.invalidateOptionsMenu()
    }

    override fun updateNavigationWithSimilar(canMoveNext: Boolean, isLastQuestion: Boolean, isEmbedded: Boolean,
                                             currentIndex: Int, total: Int, showSimilar: Boolean) {
        updateNavigation(canMoveNext, isLastQuestion, isEmbedded)
    }

    override fun setNavigationArrows(previousEnabled: Boolean, nextEnabled: Boolean) {
        prevEnabled = previousEnabled
        this.nextEnabled = nextEnabled
        activity?.invalidateOptionsMenu()
    }

    override fun trackEvent(actionType: TotEventListener.ActionType?, brixType: TotEventListener.BrixType?,
                            eventData: CiteGAEventData?) {
        val bundle = Bundle()
        // Null types or null event data put null strings into the bundle, and the event is tracked
        // under the attempt id of the bound assessment.
        bundle.putString("action_type", actionType?.label)
        bundle.putString("brix_type", brixType?.label)
        bundle.putString("screen_title", eventData?.screenTitle)
        bundle.putString("play_mode", eventData?.playMode)
        bundle.putString("delivery_mode", eventData?.deliveryMode)
        bundle.putString("assessment_item_id", eventData?.assessmentItemId)
        AssessmentSdk.getInstance().trackEvent(bundle, "action_on_content", assessment?.attemptId)
    }

    override fun clearAnswers() {
        answers.clear()
    }

    override fun resetViews() {
        adapter?.stopMedia()
    }

    override fun resetQuestionView() {
        // Each newly loaded question starts at its top card.
        recyclerView?.scrollToPosition(0)
    }

    override fun close() {
        activity?.finish()
    }

    // endregion

    // region ItemActionListener

    override fun onAnswerReady(data: AnswerData?) {
        // Null answers are ignored. Each answer is kept for the later button submissions and also
        // submitted on its own right away.
        if (data == null) return
        answers.add(data)
        presenter?.submitAnswersFrom(arrayListOf(data), displayItems, false)
    }

    override fun onFinished() {
        // Rebinding the same items refreshes the cards after a card finishes.
        displayItems?.let { adapter?.setDisplayItems(it) }
    }

    override fun onNextClicked() {
        buttonClicked(R.id.next_btn)
    }

    override fun onTrySimilarClicked() {
        buttonClicked(R.id.try_similar_btn)
    }

    override fun onGotItClicked(isFromAnswerButton: Boolean) {
        // Inside a learning aid, Got it closes the aid; everywhere else it acts like the next
        // button.
        if (assessment?.isFromLearningAid() == true) {
            presenter?.closeLearningAid()
        } else {
            buttonClicked(R.id.next_btn)
        }
    }

    override fun onRetry() {
        // Retry and refresh both reload the current question through the presenter.
        presenter?.loadQuestion()
    }

    override fun onPageRefreshed() {
        presenter?.loadQuestion()
    }

    /**
     * The attempt history button passes the part id; the earlier attempts of this question open
     * read-only.
     */
    override fun onUrlOpened(url: String?) {
        val current = assessment ?: return
        val context = context ?: return
        // A fresh assessment carries only what the previous attempts screen needs: platform,
        // content type, attempt id and the presenter's current item as its single item, starting
        // at question 0.
        val previous = CiteAssessment()
        previous.platformType = current.platformType ?: ProgramType.GLP
        previous.questionContentType = current.questionContentType
        previous.currentQuestionNo = 0
        previous.attemptId = current.attemptId
        previous.isPreviousAttemptActivity = true
        // Without a current item id the item ids stay unset.
        val itemId = presenter?.currentItemId
        if (itemId != null) {
            previous.itemIds = arrayListOf(itemId)
            previous.setInteractiveId(itemId)
        }
        val bundle = Bundle()
        bundle.putParcelable(PreviousAttemptsActivity.attemptDataKey2, previous)
        val intent = Intent(context, PreviousAttemptsActivity::class.java)
        intent.putExtra("part_id", url)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onItemDisplayed(item: SingleDisplayItem?, position: Int, total: Int) {
        val pair = DisplayPair()
        // Swap the stored graph json with the interaction graph data; GraphInteractionActivity
        // swaps them back when it closes.
        item?.assessmentDataList?.forEach {
            if (it is GraphData && it.interactionGraphData != null) {
                val sdGraphJson = it.sdGraphJson
                it.sdGraphJson = it.interactionGraphData
                it.interactionGraphData = sdGraphJson
            }
        }
        // The intent carries no card data, so the item and the first display item reach
        // GraphInteractionActivity as a sticky EventBus event, which a subscriber that registers
        // later still receives.
        pair.first = item
        pair.second = displayItems?.displayItems?.firstOrNull()
        pair.selectedIndex = position
        pair.count = total
        EventBus.getDefault().postSticky(pair)
        // The drawn input comes back through onActivityResult under REQUEST_GRAPH.
        startActivityForResult(Intent(context, GraphInteractionActivity::class.java), REQUEST_GRAPH)
    }

    override fun onItemInteracted(displayItem: SingleDisplayItem?, i: Int, value: Int,
                                  eventsMap: HashMap<String, InteractionData>?) {
        val item = displayItem ?: return
        // The last table data of the card is used; cards without one do nothing.
        val tableData = item.assessmentDataList.lastOrNull { it is TableData } as? TableData ?: return
        // Static tables open read-only in a full screen modal. Editable tables need a data mapper
        // and open the editor for a result; a table that is neither does nothing.
        if (tableData.isStatic) {
            val intent = Intent(context, FullScreenModalActivity::class.java)
            intent.putExtra("type", "table")
            intent.putExtra("popup_data", tableData)
            startActivity(intent)
        } else if (tableData.dataMapper != null) {
            val intent = Intent(context, TableEditorActivity::class.java)
            intent.putExtra("KEY_TABLE_DATA", tableData)
            // Here i is the card position and value the view position; both come back in the
            // result, so onActivityResult can find the card and its table again.
            intent.putExtra("card_position", i)
            intent.putExtra("view_position", value)
            intent.putExtra("data_mapper", tableData.dataMapper)
            intent.putExtra("KEY_FOLDER_OPTIONS", displayItems?.displayItems?.firstOrNull())
            intent.putExtra("type", "table")
            startActivityForResult(intent, REQUEST_TABLE)
        }
    }

    override fun onJsonAnswered(data: JsonElement?, mCardPositionData: CardPositionData) {
        // Drawn graph objects are stored as JSON text on the graph data at the given positions. A
        // missing card, a bad position or non-graph data changes nothing, and a null answer clears
        // the stored objects.
        val item = adapter?.getItem(mCardPositionData.cardPosition) ?: return
        (item.assessmentDataList.getOrNull(mCardPositionData.viewPosition) as? GraphData)?.sdGraphDrawnObjects =
            data?.toString()
    }

    override fun onMcqSelected(mcqData: McqData?, choiceId: Int, page: Int) {
        // Only marks the card at page as attempted; the chosen choice is not stored here.
        adapter?.getItem(page)?.isAttempted = true
    }

    /**
     * This screen has nothing to do for the remaining card callbacks.
     */
    override fun onScoreChanged(correct: Int, total: Int) {}
    override fun onProgressChanged(pos: Int, total: Int) {}
    override fun onRangeChanged(min: Int, max: Int) {}
    override fun onIndexChanged(index: Int, total: Int) {}
    override fun onMcqAnswered(mcqData: McqData?, id: String?, value: Int) {}
    override fun onInteractiveAnswered(position: Int, id: String?, type: String?, clickedItems: HashMap<String, Boolean>?,
                                       mCardPositionData: CardPositionData?) {}
    override fun onTextAnswered(type: String?, id: String?) {}
    override fun onMatchingAnswered(data: MatchingData?, value: Int) {}
    override fun onAnswerSubmitted(id: String?, selectedValue: String?, type: String?, clickedItems: HashMap<String, Boolean>?,
                                   mCardPositionData: CardPositionData?) {}
    override fun onInteractiveAnsweredWithResult(position: Int, id: String?, value: String?, clickedItems: HashMap<String, Boolean>?,
                                                 mCardPositionData: CardPositionData?, response: String?) {}
    override fun onTableAnswered(data: TableData?, mCardPositionData: CardPositionData?) {}
    override fun onLinkOpened(url: String?, name: String?) {}
    override fun onVocabAnswered(vocabData: VocabData?, mCardPositionData: CardPositionData?, clickedItem: ChoiceItem?) {}
    override fun onCustomDataSubmitted(value: String?, dataToAppend: Any?, type: String?, key: String?) {}
    override fun onPageSelected(position: Int) {}
    override fun onHintRequested(latexValue: String?, isImagePresent: Boolean, mCardPositionData: CardPositionData?) {}
    override fun onMatchingChanged(data: MatchingData?, option: Int) {}
    override fun onRatingChanged(rating: Int) {}
    override fun onQuestionChanged() {}
    /**
     * Returns null, so no interactive graph state or settings are offered.
     */
    override fun getCurrentStateAndSettings(): InteractiveGraphEntity? = null

    // endregion

    companion object {
        private const val KEY_GRADING = "grading"
        private const val KEY_LEARNING_AID_RESPONSE = "learning_aid_response"
        /**
         * Request codes that tell graph results and table editor results apart in
         * onActivityResult.
         */
        private const val REQUEST_GRAPH = 132
        private const val REQUEST_TABLE = 125

        @JvmStatic
        fun newInstance(): CiteAssessmentFragment = CiteAssessmentFragment()

        @JvmStatic
        fun newInstance(arguments: Bundle?): CiteAssessmentFragment {
            val fragment = CiteAssessmentFragment()
            fragment.arguments = arguments
            return fragment
        }

        /**
         * The grading ("graded" or "nongraded") overrides the one of the loaded question.
         */
        @JvmStatic
        fun createArguments(grading: String?): Bundle {
            // A null grading is stored as null and leaves the question's grading in place.
            val bundle = Bundle()
            bundle.putString(KEY_GRADING, grading)
            return bundle
        }
    }
}
