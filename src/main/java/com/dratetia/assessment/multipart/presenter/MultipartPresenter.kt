/*
 * Drives one TDX play session from launch to finish, and setAssessment must run before start
 * because every path reads the assessment it stores. Each server call goes through subscribe,
 * which runs it on the io scheduler, delivers on the main thread and registers it in disposables,
 * so stop, onDestroy and discardAssessment cancel whatever is in flight. Every answer funnels into
 * showQuestion (a new question plus navigation) or showChecked (a check result). Both first store
 * the returned state and settings, so the next request carries the latest values. The session id
 * from launch and loadquestion responses is what loadQuestionAt and finish send.
 */
package com.dratetia.assessment.multipart.presenter

import android.content.DialogInterface
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.models.ContinueServiceRequest
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.LearningAidData
import com.dratetia.assessment.models.TdxAssessment
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity
import com.dratetia.assessment.observers.DisposeOnNextObserver
import com.dratetia.assessment.presenter2.Disposer
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ActivityRequestBody
import com.dratetia.assessment.tdxassessment.response.AssignmentLaunch
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.FinishRequest
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.LaunchActions
import com.dratetia.assessment.tdxassessment.response.LaunchScript
import com.dratetia.assessment.tdxassessment.response.LoadQuestionRequest
import com.dratetia.assessment.tdxassessment.response.LoadQuestionResponse
import com.dratetia.assessment.tdxassessment.response.McqResponse
import com.dratetia.assessment.tdxassessment.response.NodeResultRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.TdxParser
import com.dratetia.assessment.tdxassessment.response.SequenceNode
import com.dratetia.assessment.tdxassessment.response.SequenceNodeRequest
import com.dratetia.assessment.tdxassessment.response.ViewAssignmentResponse
import com.dratetia.assessment.utils.DebugLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of a TDX assessment. Two kinds are played:
 * - a list of activity URIs (practice activities), each loaded with the `activity` command;
 * - an assignment, launched with the launch script of its `viewassignment` payload; its questions
 *   are loaded by index (`loadquestion`) and shown through their sequence node.
 *
 * Every shown question keeps the state and settings the server returned; answers are checked
 * against them and replace them with the next ones.
 */
class MultipartPresenter(private val view: MultipartView) : Disposer() {

    /**
     * Null until setAssessment; start then returns early, questionCount is 0 and isActivityMode is
     * false.
     */
    private var assessment: TdxAssessment? = null
    private val disposables = CompositeDisposable()
    /**
     * Set from the launch response and refreshed by any loadquestion response that carries one;
     * sent by loadQuestionAt and finish.
     */
    private var session: String? = null
    private var quizType: String? = null

    /** Index of the question shown, 0-based. */
    var currentPosition = 0
        private set
    /**
     * Overwritten only by non-null values (keepState, saveGraphState), so a response without state
     * keeps the previous one.
     */
    var state: String? = null
        private set
    var settings: String? = null
        private set
    /**
     * Id of the first input of the latest check; a check with no inputs keeps the previous id.
     */
    var interactiveId: String? = null
        private set
    var accountingTableInput: String? = null
        private set
    /**
     * Built by saveGraphState from interactiveId and the merged state and settings.
     */
    var interactiveGraph: InteractiveGraphEntity? = null
        private set
    /** The finish response of a submitted assessment, handed back to the caller. */
    var submitResult: McqResponse? = null
        private set

    /**
     * Also called by loadLearningAid, so opening a learning aid replaces the assessment, quiz
     * type, position and state held here.
     */
    fun setAssessment(assessment: TdxAssessment) {
        this.assessment = assessment
        quizType = assessment.tdxQuizType
        currentPosition = assessment.startFrom
        state = assessment.state
        settings = assessment.settings
        interactiveId = assessment.interactiveId
        accountingTableInput = assessment.accountingTableInput
    }

    /**
     * Looked up on every access, not cached.
     */
    private val tdxService
        get() = AssessmentSdk.getInstance().tdxAssessmentService

    /**
     * Example: 3 activity URLs and questionsCount 10 give 3; an empty URL list gives 10; no
     * assessment gives 0.
     */
    private val questionCount: Int
        get() = assessment?.let { a -> a.activityUrls?.size?.takeIf { it > 0 } ?: a.questionsCount } ?: 0

    /**
     * An empty URL list counts as assignment mode.
     */
    private fun isActivityMode(): Boolean = assessment?.activityUrls?.isNotEmpty() == true

    fun start() {
        val current = assessment ?: return
        view.resetNavigation()
        view.showLoadingState(0)
        if (isActivityMode()) {
            loadActivity(currentPosition)
        } else {
            // Falls back to the logged-in user, passed for both user arguments.
            val userId = current.userId ?: AssessmentSdk.getInstance().loggedInUserId
            val launch = AssessmentSdk.getInstance().payloadService
                .getServiceData(current.courseId, current.assessmentId, userId, userId, current.sourceId)
                .flatMap { payload: ViewAssignmentResponse ->
                    val script = Gson().fromJson(payload.launchScript, LaunchScript::class.java)
                    // The launch script arrives as a JSON string inside the payload and is parsed
                    // before launching.
                    tdxService.launch(script)
                }
                .flatMap { launched: AssignmentLaunch ->
                    session = launched.response?.session
                    val node = findSequenceNode(launched.response?.actions)
                    // A displaysequencenode action in the launch response is shown directly;
                    // otherwise the question at currentPosition is loaded by index.
                    if (node != null) loadNode(node) else loadQuestionAt(currentPosition)
                }
            subscribe(launch) { showQuestion(it) }
        }
    }

    /**
     * Cancels pending requests but, unlike onDestroy, leaves the screen open.
     */
    fun stop() {
        dispose(disposables)
    }

    /**
     * Confirmed exit: requests in flight are dropped and the screen closes.
     */
    fun onDestroy() {
        dispose(disposables)
        view.exitAssessment()
    }

    fun onBackPressed() {
        view.onCloseRequested(true)
    }

    /**
     * Ids not listed here are ignored.
     */
    fun onNavigation(id: Int) {
        when (id) {
            R.id.action_next, R.id.next_btn, R.id.next_page -> showNext()
            R.id.action_previous, R.id.prev_page -> showPrevious()
            R.id.try_similar_btn -> trySimilar()
            android.R.id.home -> view.onCloseRequested(true)
        }
    }

    /**
     * Past the last question an assignment is finished and handed back; activities just close.
     */
    fun showNext() {
        // Example: with 5 questions, position 3 moves to 4, while position 4 fails the test and
        // ends the run; with a count of 0 it never advances.
        if (currentPosition + 1 < questionCount) {
            currentPosition++
            loadPosition()
        } else if (isActivityMode()) {
            // Activities report false and skip the finish request; finish reports true.
            view.onAssessmentSubmitted(false)
        } else {
            finish()
        }
    }

    fun showPrevious() {
        // At position 0 nothing happens.
        if (currentPosition > 0) {
            currentPosition--
            loadPosition()
        }
    }

    /**
     * Navigation is reset and a loading state shown before the request; its result replaces the
     * question through showQuestion.
     */
    private fun loadPosition() {
        view.resetNavigation()
        view.showLoadingState(0)
        if (isActivityMode()) {
            loadActivity(currentPosition)
        } else {
            subscribe(loadQuestionAt(currentPosition)) { showQuestion(it) }
        }
    }

    /**
     * Continues a question that is paused between its parts.
     */
    fun submit() {
        view.showProgress()
        val request = ContinueServiceRequest()
        request.command = ContinueServiceRequest.COMMAND_CONTINUE
        request.state = state
        request.settings = settings
        subscribe(tdxService.continueQuestion(request).map { toResponse(it) }) { showChecked(it) }
    }

    fun checkAnswers(inputs: ArrayList<CheckAnswerRequest.Inputs>) {
        val request = CheckAnswerRequest()
        request.state = state
        request.settings = settings
        request.inputs = inputs.toTypedArray()
        // Only the first input's id is recorded.
        interactiveId = inputs.firstOrNull()?.id ?: interactiveId
        subscribe(tdxService.checkAnswer(request).map { toResponse(it) }) { showChecked(it) }
    }

    fun checkAccountTableAnswers(inputs: Array<AccountTableCheckAnswerRequest.Inputs>) {
        val request = AccountTableCheckAnswerRequest()
        request.state = state
        request.settings = settings
        request.inputs = inputs.toList()
        interactiveId = inputs.firstOrNull()?.id ?: interactiveId
        // Gson writes "null" here when there are no inputs.
        accountingTableInput = Gson().toJson(inputs.firstOrNull()?.inputData)
        subscribe(tdxService.checkAnswer(request).map { toResponse(it) }) { showChecked(it) }
    }

    fun checkGraphAnswers(inputs: List<GraphCheckAnswerRequest.Inputs>?) {
        // Null inputs send no request.
        val list = inputs ?: return
        val request = GraphCheckAnswerRequest()
        request.state = state
        request.settings = settings
        request.inputs = list.toTypedArray()
        interactiveId = list.firstOrNull()?.id ?: interactiveId
        subscribe(tdxService.submitGraph(request).map { toResponse(it) }) { showChecked(it) }
    }

    /**
     * A response that arrived outside a request of this presenter (from a learning aid).
     */
    fun onMcqResponse(response: McqResponse) {
        showChecked(response)
    }

    fun saveGraphState(state: String?, settings: String?) {
        // Null arguments keep the current values; the entity is built from the merged ones.
        if (state != null) this.state = state
        if (settings != null) this.settings = settings
        val entity = InteractiveGraphEntity()
        entity.dependentId = interactiveId
        entity.state = this.state
        entity.settings = this.settings
        interactiveGraph = entity
    }

    fun discardAssessment() {
        dispose(disposables)
        view.exitAssessment()
    }

    /**
     * Opens the help of the assessment's question (a worked example or a guided solution) with the
     * state of the question it was asked from.
     */
    fun loadLearningAid(learningAid: TdxAssessment) {
        setAssessment(learningAid)
        view.showLoadingState(0)
        val request = LearningAidData(learningAid.interactiveId, null,
            learningAid.questionHelpCommand ?: "learningaid", learningAid.questionHelpType, null)
        request.state = learningAid.state
        request.settings = learningAid.settings
        // Shown as a new question, not a check result.
        subscribe(tdxService.learningAid(request).map { toResponse(it) }) { showQuestion(it) }
    }

    private fun trySimilar() {
        view.showLoadingState(0)
        val request = NodeResultRequest()
        request.state = state
        request.settings = settings
        // The similar question replaces the shown one; currentPosition stays unchanged.
        subscribe(tdxService.similarQuestion(request).map { toResponse(it) }) { showQuestion(it) }
    }

    private fun finish() {
        view.showProgress()
        val request = FinishRequest()
        // Uses the session from launch or loadquestion, so it only makes sense in assignment mode.
        request.session = session
        subscribe(tdxService.finishAssessment(request)) { response ->
            submitResult = response
            view.hideProgress()
            view.onAssessmentSubmitted(true)
        }
    }

    private fun loadActivity(index: Int) {
        val urls = assessment?.activityUrls ?: return
        val body = ActivityRequestBody()
        // getOrNull sends a null activityUri for an index outside the list instead of throwing.
        body.activityUri = urls.getOrNull(index)
        subscribe(tdxService.loadActivity(body).map { toResponse(it) }) { showQuestion(it) }
    }

    private fun loadQuestionAt(index: Int): Observable<McqResponse> {
        val request = LoadQuestionRequest()
        request.setSession(session)
        // Same 0-based index as currentPosition.
        request.arguments.questionIndex = index
        return tdxService.loadQuestion(request).flatMap { response: LoadQuestionResponse ->
            response.session?.let { session = it }
            val node = response.getdisplaysequencenode()?.sequenceNode
            // A missing node becomes an error, which subscribe's onError shows as an error dialog
            // and empty state.
            if (node != null) loadNode(node) else Observable.error(IllegalStateException("No sequence node"))
        }
    }

    private fun loadNode(node: SequenceNode): Observable<McqResponse> {
        val request = SequenceNodeRequest()
        request.id = node.id
        request.context = node.context
        request.type = node.type
        request.player = node.player
        // The node's own session id wins over the presenter's.
        request.sessionId = node.sessionId ?: session
        request.extra = node.extra
        request.itemId = node.id
        return tdxService.sequenceNode(node.id, request).map { toResponse(it) }
    }

    /**
     * First action whose name matches, ignoring case.
     */
    private fun findSequenceNode(actions: Array<LaunchActions>?): SequenceNode? =
        actions?.firstOrNull { "displaysequencenode".equals(it.action, true) }?.sequenceNode

    private fun toResponse(json: JsonElement): McqResponse =
        TdxParser.getInstance().parse(json, null)

    private fun keepState(response: McqResponse) {
        // Runs before the isActive check in its callers, so state stays current even while the
        // view is inactive.
        response.state?.let { state = it }
        response.settings?.let { settings = it }
    }

    private fun toDisplayItems(response: McqResponse): DisplayItems =
        DisplayItems().convert(response, assessment?.isFromLearingAid == true, quizType)

    private fun showQuestion(response: McqResponse) {
        keepState(response)
        // State is already saved; only the UI update is skipped.
        if (!view.isActive()) return
        view.showDisplayItems(toDisplayItems(response))
        view.refreshNavigation(currentPosition, questionCount, true)
    }

    private fun showChecked(response: McqResponse) {
        keepState(response)
        if (!view.isActive()) return
        view.showCheckedResult(toDisplayItems(response))
    }

    private fun <T> subscribe(observable: Observable<T>, onResult: (T) -> Unit) {
        val observer = object : DisposeOnNextObserver<T>() {
            override fun onNext(value: T) {
                super.onNext(value)
                onResult(value)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                DebugLog.logError(TAG, e.toString())
                if (view.isActive()) {
                    view.hideProgress()
                    val error = parseError(e)
                    // Uses the server's message when non-empty, otherwise the exception text.
                    view.showErrorDialog(null, error.message.takeIf { it.isNotEmpty() } ?: e.toString(),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    view.showEmptyState(R.string.label_server_error, R.string.message_server_error)
                }
            }
        }
        // Work runs on the io scheduler and callbacks on the main thread, so onResult may touch
        // the view.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
        // Registered so stop, onDestroy and discardAssessment can cancel it.
        disposables.add(observer)
    }

    private fun parseError(throwable: Throwable): ServerErrorResponse {
        if (throwable is HttpException) {
            try {
                // Reads the HTTP error body as a ServerErrorResponse; a parse failure is logged
                // and falls through.
                Gson().fromJson(throwable.response().errorBody()?.string(), ServerErrorResponse::class.java)?.let { return it }
            } catch (e: Exception) {
                DebugLog.logError(TAG, e.toString())
            }
        }
        // Non-HTTP errors and unreadable bodies yield an empty response, so the caller shows the
        // exception text.
        return ServerErrorResponse()
    }

    companion object {
        private const val TAG = "MultipartPresenter"
    }
}
