/*
 * Hosts one embedded assessment question inside a FrameLayout and acts as the view side of a
 * CiteAssessmentPresenter. When loadEmbeddedAssessment gets data that already names an assessment
 * type, the child view is rendered at once from cached values. Otherwise loadQuestion asks the
 * presenter for a summary, onSummaryLoaded keeps the item matching assessmentId and requests
 * details, and onDetailsLoaded parses them and renders the child. renderQuestionType clears the
 * viewContainer and adds an action button, journal view, assessment view or not-supported view,
 * and fetchAndBindItems builds display items on an IO thread and binds them on the main thread.
 * The loading flag, the stored ids and questionType are shared across these steps, and fetch
 * errors and parse failures both end in showServerError.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.embeddedassessment.EmbeddedAssessmentView
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryItems
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.presenter2.CiteAssessmentPresenter
import com.dratetia.assessment.presenter2.CiteAssessmentPresenterImpl
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.display.items.QuestionDisplayBuilder
import com.dratetia.assessment.display.items.QuestionItemMapper
import com.dratetia.assessment.listener.EmbeddedAssessmentListener
import com.dratetia.assessment.display.QuestionDisplayMapper
import com.dratetia.assessment.journal.view.CiteJournalView
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.utils.AppUtils
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.DeviceUtils
import com.dratetia.assessment.utils.DialogHelper
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ReaderTheme
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.ViewUtils2

import com.google.gson.JsonElement
import io.reactivex.disposables.Disposable

class EmbeddedAssessmentWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defaultStyle: Int = 0, defStyleRes: Int = 0) :
    FrameLayout(context, attrs, defaultStyle, defStyleRes), CiteAssessmentPresenter.CiteAssessmentView {
    private val logTag = EmbeddedAssessmentWrapperView::class.java.simpleName
    private var courseId: String? = null
    private var assessmentType: String? = null
    private var assessmentId: String? = null
    /**
     * Filled from the summary response in onSummaryLoaded and used as the fallback attempt id
     * whenever embeddedAssessmentData has none.
     */
    private var attemptId: String? = null
    private var userSession: ProgramType? = null
    private var userKey: String? = null
    /**
     * Starts as the type of the last summary item matching assessmentId and is passed to the
     * parser in onDetailsLoaded. It is then replaced by "puf" or "pre_puf" according to the
     * response class returned, and child views receive whatever value it holds when they are
     * bound.
     */
    private var questionType: String? = null
    var embeddedAssessmentData: EmbeddedAssessmentData? = null
    private var dataListener: EmbeddedAssessmentListener? = null
    /**
     * True while a summary or details request is in flight; loadQuestion and
     * requestAssessmentSummary return early while it is set, and each presenter callback, detach
     * and cached render clears it.
     */
    private var loading = false
    /**
     * Passed to EmbeddedAssessmentView as its position; stays -1 until loadEmbeddedAssessment
     * supplies a value.
     */
    private var viewType: Int = -1
    /**
     * Default teal read through the SDK's context, replaced by the value given to
     * loadEmbeddedAssessment; only the action-button branches of renderQuestionType forward it.
     */
    private var accentColor: Int = ContextCompat.getColor(AssessmentSdk.getInstance().context, R.color.teal)
    private var presenter: CiteAssessmentPresenter? = null

    init {
        // Inflating with this view as root attaches the layout's children, so the findViewById
        // calls below search them.
        View.inflate(context, R.layout.cite_embedded_wrapper_view, this)
        // Created once here; resetLoadingViews calls onDestroy on it but keeps the reference, so
        // later loads go to the same instance.
        ensurePresenter()
    }

    override fun onFetchError(errorResponse: ServerErrorResponse) {
        // Clearing loading lets a later loadQuestion or requestAssessmentSummary send a new
        // request after the error is shown.
        loading = false
        showServerError(errorResponse)
    }

    override fun onSummaryLoaded(response: AssessmentSummaryResponse?) {
        loading = false
        // Details are requested only when the summary holds at least one item whose id matches
        // assessmentId; otherwise the spinner is hidden and the content container shown.
        if (response != null && filterSummaryItems(response).isNotEmpty()) {
            response.assessmentStatus
            // The attempt id from the summary is what requestAssessmentSummary needs together with
            // assessmentId to ask for details. Loading was cleared above, so that call is not
            // stopped by its own guard.
            attemptId = response.attemptId
            requestAssessmentSummary()
        } else {
            ViewUtils2.hideView(findViewById(R.id.ProgressBarLayout))
            ViewUtils2.showView(findViewById(R.id.viewContainer))
        }
    }

    override fun onDetailsLoaded(details: JsonElement?) {
        // The content container is revealed before parsing so the rendered child is visible; a
        // null details value shows the container without rendering anything into it.
        loading = false
        ViewUtils2.hideView(findViewById(R.id.ProgressBarLayout))
        ViewUtils2.hideView(findViewById(R.id.serverErrorLayout))
        ViewUtils2.showView(findViewById(R.id.viewContainer))

        details?.let {
            try {
                // The parser receives questionType as set by filterSummaryItems; a result of any
                // other class matches neither branch and nothing is rendered.
                val response = ContentSpanHelper.parseQuestionsResponse(it, questionType)
                when (response) {
                    is PufAssessmentQuestionsResponse -> {
                        questionType = "puf"
                        // A null result from findInteractionType sends renderQuestionType to its
                        // not-supported branch.
                        renderQuestionType(findInteractionType(response), response)
                    }

                    is AssessmentQuestionsResponse -> {
                        questionType = "pre_puf"
                        val interactionTypeInResponse = ContentSpanHelper.findInteractionTypeInResponse(response)
                        // Unlike the branch above, a null or empty type renders nothing, so the
                        // container keeps whatever it held.
                        if (!TextUtils.isEmpty(interactionTypeInResponse)) {
                            renderQuestionType(interactionTypeInResponse, response)
                        }
                    }
                }
            } catch (e: Exception) {
                DebugLog.logError(logTag, e.toString())
                // A parse failure is reported as a synthetic server error. With errorAuditGuid
                // filled, showServerError shows errorMessage and errorAuditGuid unless errorGuid
                // is non-empty.
                val serverErrorResponse = ServerErrorResponse()
                serverErrorResponse.errorAuditGuid = resources.getString(R.string.parse_error_message)
                serverErrorResponse.errorMessage = resources.getString(R.string.parse_error_title)
                showServerError(serverErrorResponse)
            }

        }


    }

    /**
     * Runs resetLoadingViews each time the wrapper leaves the window, so a reattached view does
     * not keep a stale spinner or error layout.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetLoadingViews()
    }

    fun setEmbeddedAssessmentDataListener(embeddedAssessmentDataListener: EmbeddedAssessmentListener) {
        dataListener = embeddedAssessmentDataListener
    }

    /**
     * Stores every input in the fields the later callbacks read, then either renders straight from
     * embeddedAssessmentData when it names a type or starts the network load. Any exception on
     * this path is only logged and leaves the view as it was.
     */
    fun loadEmbeddedAssessment(aType: String?, aId: String?, embeddedAssessmentData: EmbeddedAssessmentData, courseId: String, userSession: ProgramType?, userKey: String?, viewType: Int, accentColor: Int) {
        try {
            // Background colour code 3 selects the dark reader theme; 1 and every other value
            // select light. The theme is set through ThemeSettings before any child view is
            // created.
            val theme = when (embeddedAssessmentData.assessmentBackgroundColor) {
                1 -> ReaderTheme.LIGHT.name
                3 -> ReaderTheme.DARK.name
                else -> ReaderTheme.LIGHT.name
            }
            ThemeSettings.setTheme(theme)
            assessmentType = aType
            assessmentId = aId
            this.embeddedAssessmentData = embeddedAssessmentData
            this.courseId = courseId
            this.userSession = userSession
            this.userKey = userKey
            this.viewType = viewType
            this.accentColor = accentColor
            // On the cached-data path no request is made, so the loading views are reset here and
            // renderQuestionType gets a null response. The children then depend on
            // cachedModelData.
            if (null != embeddedAssessmentData.assessmentType) {
                loading = false
                ViewUtils2.hideView(findViewById(R.id.ProgressBarLayout))
                ViewUtils2.hideView(findViewById(R.id.serverErrorLayout))
                ViewUtils2.showView(findViewById(R.id.viewContainer))
                renderQuestionType(embeddedAssessmentData.assessmentType, null)
            } else {
                loadQuestion()
            }
        } catch (e: Exception) {
            DebugLog.logError(logTag, e.toString())
        }
    }

    /**
     * Binds a placeholder marked "failure" when there is no writing item. The ids, question type
     * and course id go into summary, hintText, rationale and comment, the same layout that
     * dispatchWritingItem uses.
     */
    private fun sendFailureItem(citeJournalView: CiteJournalView) {
        val writingDisplayItem = CiteWritingDisplayItem()
        writingDisplayItem.errorText = "failure"
        writingDisplayItem.summary = attemptId
        writingDisplayItem.hintText = assessmentId
        writingDisplayItem.rationale = questionType
        writingDisplayItem.comment = courseId
        writingDisplayItem.explanation = ""
        citeJournalView.bind(writingDisplayItem, userSession)
    }

    private fun loadQuestion() {
        // Does nothing when assessmentType is null. Inside apply, this refers to the assessment
        // type string, and that string is what fetchSummary receives.
        assessmentType?.apply {
            if (loading) return
            val isConnected: Boolean = DeviceUtils.isNetworkConnected(context)
            if (isConnected) {
                loading = true
                ViewUtils2.showView(findViewById(R.id.ProgressBarLayout))
                ViewUtils2.showView(findViewById(R.id.ProgressBar))
                ViewUtils2.hideView(findViewById(R.id.viewContainer))
                val progressBarText: TextView = findViewById(R.id.ProgressBarText)
                progressBarText.text = resources.getString(R.string.loading_question)
                presenter?.fetchSummary(this, userSession, userKey)
            } else {
                // When offline only a dialog is shown; loading stays false and the views are left
                // as they were, so calling loadQuestion again retries.
                DialogHelper.getInstance().showSimpleDialog(context, resources.getString(R.string.error_connectivity_mcq), DialogHelper.DialogType.OTHERS, false)
            }
        }
    }

    private fun ensurePresenter() {
        if (presenter == null) presenter = CiteAssessmentPresenterImpl(this)
    }


    /**
     * Returns the layout to the content state and clears loading before the presenter is told to
     * tear down.
     */
    private fun resetLoadingViews() {
        ViewUtils2.hideView(findViewById(R.id.ProgressBarLayout))
        ViewUtils2.hideView(findViewById(R.id.serverErrorLayout))
        ViewUtils2.showView(findViewById(R.id.viewContainer))
        loading = false
        presenter?.onDestroy()
    }

    private fun requestAssessmentSummary() {
        // If attemptId or assessmentId is null, no request goes out, loading stays cleared and the
        // content container is shown.
        if (loading) return
        val isConnected: Boolean = DeviceUtils.isNetworkConnected(context)
        if (isConnected) {
            // Local copies let the compiler smart-cast the mutable fields to non-null for the
            // fetchDetails call.
            val attemptId = attemptId
            val assessmentId = assessmentId
            if (null != attemptId && null != assessmentId) {
                loading = true
                presenter?.fetchDetails(attemptId, assessmentId, userSession)
            } else {
                ViewUtils2.hideView(findViewById(R.id.ProgressBarLayout))
                ViewUtils2.showView(findViewById(R.id.viewContainer))
            }
        } else {
            // onSummaryLoaded has already cleared loading, so after this dialog a later call can
            // retry the details request.
            DialogHelper.getInstance().showSimpleDialog(
                context,
                resources.getString(R.string.error_connectivity_mcq),
                DialogHelper.DialogType.OTHERS,
                false
            )
        }
    }

    // Returns the last supported interaction type found in the question steps, or null.
    private fun findInteractionType(response: PufAssessmentQuestionsResponse?): String? {
        // Each matching inline content overwrites foundType, so contents "sorting" and then
        // "matching" yield "matching". The check ignores case, but the value is returned as
        // written, and renderQuestionType matches case-sensitively, so "Sorting" would reach its
        // not-supported branch.
        var foundType: String? = null
        response?.assessmentItem?.body?.steps?.forEach { step ->
            step.`interface`?.contentList?.forEach { contentItem ->
                contentItem.inlineContents?.forEach { inlineContent ->
                    inlineContent.type?.let { type ->

                        if ("multipleChoiceInput".equals(type, ignoreCase = true) ||
                            "inlineChoiceInput".equals(type, ignoreCase = true) ||
                            "textEntryInput".equals(type, ignoreCase = true) ||
                            "sorting".equals(type, ignoreCase = true) ||
                            "matching".equals(type, ignoreCase = true) ||
                            "journalInteraction".equals(type, ignoreCase = true) ||
                            "codeInput".equals(type, ignoreCase = true) ||
                            "codeCompile".equals(type, ignoreCase = true) ||
                            "simpleTextEntryInput".equals(type, ignoreCase = true) || "vocabulary".equals(
                                type,
                                ignoreCase = true
                            ) ||
                            "sharedWritingInteraction".equals(type, ignoreCase = true)
                        ) {
                            foundType = type
                        }
                    }
                }
            }
        }
        return foundType
    }

    /**
     * Keeps the summary items whose itemId equals assessmentId, ignoring case, in response order.
     * As a side effect questionType takes the type of the last item kept; with no matches or null
     * items it is left unchanged and an empty list is returned.
     */
    private fun filterSummaryItems(response: AssessmentSummaryResponse): List<AssessmentSummaryItems> {
        val allSummaryItems: MutableList<AssessmentSummaryItems> = mutableListOf()
        response.items?.let { items ->
            val matchingSummaryItems: MutableList<AssessmentSummaryItems> = mutableListOf()
            for (element in items) {
                // Kotlin's nullable String equals treats two nulls as equal, so a null
                // assessmentId matches items whose itemId is also null.
                if (assessmentId.equals(element.itemId, ignoreCase = true)) matchingSummaryItems.add(element)
            }
            for (element in matchingSummaryItems) {
                allSummaryItems.add(element)
                questionType = element.type
            }
        }
        return allSummaryItems
    }

    /**
     * Rebuilds the content container around one child, chosen by an exact, case-sensitive match on
     * type. The response argument is the parsed questions object, or null on the cached path from
     * loadEmbeddedAssessment.
     */
    private fun renderQuestionType(type: String?, response: Any?) {
        if (null != type) {
            findViewById<LinearLayout>(R.id.viewContainer).removeAllViews()
            when (type) {
                "vocabulary" -> {
                    val actionButton = EmbeddedActionButton(context)
                    findViewById<LinearLayout>(R.id.viewContainer).addView(actionButton)
                    dataListener?.let { listener -> actionButton.setEmbeddedAssessmentDataListener(listener) }
                    // Cached model data takes precedence over the fetched response, and each id
                    // prefers embeddedAssessmentData over the field filled by the network flow.
                    // The sorting and matching branches follow the same rule with a different
                    // label.
                    val modelData = embeddedAssessmentData?.cachedModelData ?: response
                    val assessmentId = embeddedAssessmentData?.assessmentId ?: assessmentId
                    val assessmentType = embeddedAssessmentData?.assessmentType ?: type
                    val embeddedAttemptId = embeddedAssessmentData?.attemptId ?: attemptId
                    actionButton.bind(assessmentId, modelData, assessmentType, "Vocabulary question", userSession, questionType, embeddedAttemptId, courseId, accentColor)
                }

                "sorting" -> {
                    val actionButton = EmbeddedActionButton(context)
                    findViewById<LinearLayout>(R.id.viewContainer).addView(actionButton)
                    dataListener?.let { listener -> actionButton.setEmbeddedAssessmentDataListener(listener) }
                    val modelData = embeddedAssessmentData?.cachedModelData ?: response
                    val assessmentId = embeddedAssessmentData?.assessmentId ?: assessmentId
                    val assessmentType = embeddedAssessmentData?.assessmentType ?: type
                    val embeddedAttemptId = embeddedAssessmentData?.attemptId ?: attemptId
                    actionButton.bind(assessmentId, modelData, assessmentType, "Sorting question", userSession, questionType, embeddedAttemptId, courseId, accentColor)
                }

                "matching" -> {
                    val actionButton = EmbeddedActionButton(context)
                    findViewById<LinearLayout>(R.id.viewContainer).addView(actionButton)
                    dataListener?.let { listener -> actionButton.setEmbeddedAssessmentDataListener(listener) }
                    val modelData = embeddedAssessmentData?.cachedModelData ?: response
                    val assessmentId = embeddedAssessmentData?.assessmentId ?: assessmentId
                    val assessmentType = embeddedAssessmentData?.assessmentType ?: type
                    val embeddedAttemptId = embeddedAssessmentData?.attemptId ?: attemptId
                    actionButton.bind(assessmentId, modelData, assessmentType, "Matching question", userSession, questionType, embeddedAttemptId, courseId, accentColor)
                }

                "journalInteraction" -> {
                    val citeJournalView = CiteJournalView(context)
                    findViewById<LinearLayout>(R.id.viewContainer).addView(citeJournalView)
                    dataListener?.let { listener -> citeJournalView.setEmbeddedAssessmentDataListener(listener) }
                    embeddedAssessmentData?.let { citeJournalView.setColorCode(it.assessmentBackgroundColor) }
                    // let returns Unit whenever cachedModelData is non-null, so fetchAndBindItems
                    // runs only when there is no cached data; cached data of another class binds
                    // nothing.
                    embeddedAssessmentData?.cachedModelData?.let { if (it is CiteWritingDisplayItem) dispatchWritingItem(citeJournalView, it) } ?: fetchAndBindItems(response, citeJournalView, type)
                }

                "textEntryInput", "accountingTableInteraction", "xygraph", "sdGrapherInteraction", "codeInput", "inlineChoiceInteraction", "multipleChoiceInteraction", "codeCompile", "table", "textEntryInteraction", "multipleChoiceInput", "simpleTextEntryInput", "inlineChoiceInput" -> {
                    // viewType is handed to the assessment view as its position.
                    val assessmentView = EmbeddedAssessmentView(context, position = viewType)
                    findViewById<LinearLayout>(R.id.viewContainer).addView(assessmentView)
                    dataListener?.let { listener -> assessmentView.setEmbeddedAssessmentDataListener(listener) }
                    embeddedAssessmentData?.let { assessmentView.colorCode = it.assessmentBackgroundColor }
                    // Same rule as the journal branch: cached DisplayItems are bound directly, any
                    // other cached value binds nothing, and only a missing cache falls back to
                    // building items from response.
                    embeddedAssessmentData?.cachedModelData?.let { if (it is DisplayItems) dispatchDisplayItems(assessmentView, it) } ?: fetchAndBindItems(response, assessmentView, type)
                }

                else -> {
                    val notSupportedView = EmbeddedNotSupportedView(context)
                    findViewById<LinearLayout>(R.id.viewContainer).addView(notSupportedView)

                    // With embeddedAssessmentData present, ids are bound at once. Without it, they
                    // are bound only after fetchAndBindItems has built items, and never when
                    // response is null.
                    if (embeddedAssessmentData == null) {
                        fetchAndBindItems(response, notSupportedView, "notSupportedView")
                    } else {
                        bindNotSupportedView(notSupportedView, null, null)
                    }
                }
            }
        } else {
            // A null type gets the same not-supported handling as an unknown one.
            findViewById<LinearLayout>(R.id.viewContainer).removeAllViews()
            val notSupportedView = EmbeddedNotSupportedView(context)
            findViewById<LinearLayout>(R.id.viewContainer).addView(notSupportedView)

            if (embeddedAssessmentData == null) {
                fetchAndBindItems(response, notSupportedView, "notSupportedView")
            } else {
                bindNotSupportedView(notSupportedView, null, null)
            }
        }

    }

    // Builds the display items off the main thread and binds them to the given view.
    private fun fetchAndBindItems(response: Any?, view: View, type: String) {
        // A null response does nothing, leaving the child view that was just added unbound.
        response?.let {
            // The builders run on an IO thread and the result comes back on the main thread, where
            // the child views may be touched.
            io.reactivex.Observable.fromCallable({
                when (type) {
                    "textEntryInput", "accountingTableInteraction", "xygraph", "sdGrapherInteraction", "codeInput", "inlineChoiceInteraction", "multipleChoiceInteraction", "codeCompile", "table", "textEntryInteraction", "multipleChoiceInput", "simpleTextEntryInput", "notSupportedView", "inlineChoiceInput" -> {
                        if (it is PufAssessmentQuestionsResponse) {
                            QuestionDisplayBuilder.buildDisplayItems(it)
                        } else {
                            QuestionItemMapper.buildDisplayItems(it as AssessmentQuestionsResponse)
                        }
                    }

                    "journalInteraction" -> {
                        if (it is PufAssessmentQuestionsResponse) {
                            QuestionDisplayMapper.getInstance().buildPufDisplayItem(it)
                        } else {
                            QuestionDisplayMapper.getInstance().buildDisplayItem(it as AssessmentQuestionsResponse)
                        }

                    }

                    else -> {}
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : io.reactivex.Observer<Any> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Any) {
                    // Only a DisplayItems result gets grading and the two attempt ids copied from
                    // the matching response class; any other result leaves both ids null.
                    val displayItems = if (t is DisplayItems) t else null
                    val embeddedAttemptId: String?
                    val embeddedItemAttemptId: String?
                    if (displayItems != null) {
                        if (it is PufAssessmentQuestionsResponse) {
                            displayItems.grading = it.settings?.grading
                            embeddedItemAttemptId = it.itemAttemptId
                            embeddedAttemptId = it.attemptId
                        } else {
                            displayItems.grading = (it as AssessmentQuestionsResponse).settings?.grading
                            embeddedItemAttemptId = it.itemAttemptId
                            embeddedAttemptId = it.attemptId
                        }
                    } else {
                        embeddedItemAttemptId = null
                        embeddedAttemptId = null
                    }
                    when (type) {
                        "textEntryInput", "accountingTableInteraction", "xygraph", "sdGrapherInteraction", "codeInput", "inlineChoiceInteraction", "multipleChoiceInteraction", "codeCompile", "table", "textEntryInteraction", "multipleChoiceInput", "simpleTextEntryInput", "inlineChoiceInput" -> {
                            dispatchDisplayItems(view as EmbeddedAssessmentView, displayItems, embeddedItemAttemptId, embeddedAttemptId)
                        }

                        "journalInteraction" -> {
                            // The cast requires the journal builders to have returned a
                            // CiteWritingDisplayItem.
                            dispatchWritingItem(view as CiteJournalView, t as CiteWritingDisplayItem)
                        }

                        "notSupportedView" -> {
                            bindNotSupportedView(view as EmbeddedNotSupportedView, null, null)
                        }

                        else -> {}
                    }
                }

                // Errors from the builders end here with no handling, so the child view stays
                // unbound and no error layout is shown.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
        }

    }

    /**
     * Ids from embeddedAssessmentData replace the arguments when present. Every call in this class
     * passes null for both, so without embedded data the view receives nulls.
     */
    private fun bindNotSupportedView(view: EmbeddedNotSupportedView, assessmentId: String? = null, attemptId: String? = null) {
        dataListener?.let { listener -> view.setEmbeddedAssessmentDataListener(listener) }
        var assessmentId = assessmentId
        var attemptId = attemptId

        embeddedAssessmentData?.assessmentId?.let { assessmentId = it }
        embeddedAssessmentData?.attemptId?.let { attemptId = it }

        view.setIds(assessmentId, attemptId)
    }

    /**
     * Example: with no embeddedAssessmentData and a response whose attemptId is "a1" and
     * itemAttemptId is "i1", the view is bound with attempt id "a1" and assessment id "i1".
     * Embedded ids, when set, take precedence, and a null displayItems binds nothing.
     */
    private fun dispatchDisplayItems(view: EmbeddedAssessmentView, displayItems: DisplayItems?, embeddedItemAttemptId: String? = null, embeddedAttemptId: String? = null) {
        displayItems?.let {
            val attemptId = embeddedAssessmentData?.attemptId ?: embeddedAttemptId
            val assessmentId = embeddedAssessmentData?.assessmentId ?: embeddedItemAttemptId
            view.bindAssessment(it, attemptId, assessmentId, userSession, questionType)
        }
    }


    /**
     * Marks the item "success" and fills its reused fields: summary holds the attempt id, hintText
     * the assessment id, rationale the question type and comment the course id, with each id
     * preferring embeddedAssessmentData. A null item goes to sendFailureItem instead.
     */
    private fun dispatchWritingItem(citeJournalView: CiteJournalView, writingDisplayItem: CiteWritingDisplayItem?) {
        writingDisplayItem?.let {
            it.errorText = "success"
            it.summary = embeddedAssessmentData?.attemptId ?: attemptId
            it.hintText = embeddedAssessmentData?.assessmentId ?: assessmentId
            it.rationale = questionType
            it.comment = courseId
            // User input from embeddedAssessmentData is copied only when there is no cached model
            // and the item has no explanation of its own.
            if (embeddedAssessmentData?.cachedModelData == null && it.explanation == null) {
                it.explanation = embeddedAssessmentData?.userInput
            }
            citeJournalView.bind(it, userSession)
        } ?: run { sendFailureItem(citeJournalView) }
    }

    /**
     * Shows the error inside the progress layout: the spinner is hidden, ProgressBarText is reused
     * for the message and errorIdText holds the id.
     */
    private fun showServerError(serverErrorResponse: ServerErrorResponse) {
        ViewUtils2.hideView(findViewById(R.id.viewContainer))
        ViewUtils2.showView(findViewById(R.id.ProgressBarLayout))
        ViewUtils2.hideView(findViewById(R.id.ProgressBar))
        ViewUtils2.showView(findViewById(R.id.serverErrorLayout))

        // errorGuid takes precedence over errorAuditGuid; when both are empty the generic
        // server-error strings are shown.
        if (serverErrorResponse.errorGuid.isNotEmpty()) {
            findViewById<TextView>(R.id.ProgressBarText).text = serverErrorResponse.message
            findViewById<TextView>(R.id.errorIdText).text = serverErrorResponse.errorGuid
        } else if (serverErrorResponse.errorAuditGuid.isNotEmpty()) {
            findViewById<TextView>(R.id.ProgressBarText).text = serverErrorResponse.errorMessage
            findViewById<TextView>(R.id.errorIdText).text = serverErrorResponse.errorAuditGuid
        } else {
            findViewById<TextView>(R.id.ProgressBarText).text = resources.getString(R.string.label_server_error)
            findViewById<TextView>(R.id.errorIdText).text = resources.getString(R.string.message_server_error)
        }
        // Each error display is stamped with the current date string from AppUtils.
        findViewById<TextView>(R.id.timeStampText).text = AppUtils.getCurrentDateString()
    }
}
