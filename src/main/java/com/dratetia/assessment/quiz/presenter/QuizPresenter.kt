/*
 * Drives a quiz screen through the activities of a bound assessment, one index at a time.
 * setAssessment must run first: it binds the assessment and seeds the index, and without it loads
 * and submits return early. loadQuestion fetches the activity at the index, and showActivity sends
 * it either to native items or to a launch URL for the web view. onDataReceived posts the selected
 * key for the activity last shown and redraws it from the returned status. Requests run on the io
 * scheduler and report back on the main thread, and every subscription also goes into one
 * composite so refresh and onDestroy can drop them together.
 */
package com.dratetia.assessment.quiz.presenter

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.contract2.TotEventListener
import com.dratetia.assessment.environment.ContentUrls
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.BrixObject
import com.dratetia.assessment.models.Data
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.RevelAssessment
import com.dratetia.assessment.observers.DisposeOnNextObserver
import com.dratetia.assessment.presenter2.AssessmentPresenter
import com.dratetia.assessment.presenter2.AssessmentScreen
import com.dratetia.assessment.presenter2.Disposer
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus
import com.dratetia.assessment.revelassessment.model.quiz.Response
import com.dratetia.assessment.revelassessment.model.quiz.Submission
import com.dratetia.assessment.utils.DebugLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of a REVEL quiz: walks the quiz activities of a [RevelAssessment] one at a time.
 * Multiple choice activities are shown natively and answered through the quiz submissions
 * endpoint; any other activity is shown in the BRIX web view from its launch URL.
 */
class QuizPresenter(private val view: AssessmentScreen) : Disposer(), AssessmentPresenter {

    /**
     * Null until setAssessment receives a RevelAssessment; any other Assessment type leaves the
     * earlier binding in place.
     */
    private var assessment: RevelAssessment? = null
    /**
     * Zero-based position in the activities list; the view counter shows it plus one.
     */
    private var index = 0
    /**
     * Set by showActivity and cleared by refresh; onDataReceived submits against this activity
     * rather than looking one up by index.
     */
    private var currentActivity: Activity? = null
    private val disposables = CompositeDisposable()
    /**
     * Held apart from the composite so a new load can pass just the earlier load to dispose, while
     * a pending submit is tracked in its own field.
     */
    private var loadDisposable: Disposable? = null
    private var submitDisposable: Disposable? = null

    override fun setAssessment(assessmentList: Assessment?) {
        // Null or a non-Revel assessment returns without changing anything, including the index.
        val revel = assessmentList as? RevelAssessment ?: return
        assessment = revel
        // Resume position: a currentQuestionNo of 3 makes the first load fetch activities[3],
        // shown as 4 of N.
        index = revel.currentQuestionNo
    }

    private val activityCount: Int
        get() = assessment?.activities?.size ?: 0

    /**
     * With 5 activities, index 4 is last because 4 >= 4; with no activities, index 0 >= -1 also
     * counts as last.
     */
    private val isLast: Boolean
        get() = index >= activityCount - 1

    /**
     * Both spellings are matched ignoring case; a null assessment or status counts as not
     * completed.
     */
    private val isCompleted: Boolean
        get() = assessment?.assessmentStatus?.let {
            "Completed".equals(it, true) || "Complete".equals(it, true)
        } == true

    override fun loadQuestion() {
        val revel = assessment ?: return
        val activities = revel.activities
        // Covers a missing list and an index past the end, such as a currentQuestionNo beyond the
        // list; no request is made then.
        if (activities == null || index !in activities.indices) {
            view.showEmptyState(R.string.empty_header, R.string.empty_message)
            return
        }
        view.setVisible(true)
        view.setCounter(index + 1, activities.size)
        // Previous is enabled past the first activity, next until the last.
        view.setFlags(index > 0, !isLast)
        // Runs before the new request is subscribed, so loadDisposable then only ever names the
        // latest load.
        dispose(disposables, loadDisposable)
        val observer = object : DisposeOnNextObserver<Activity>() {
            override fun onNext(value: Activity) {
                super.onNext(value)
                showActivity(value)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.setVisible(false)
                view.showServerError(parseError(e))
                view.showRetry()
            }
        }
        AssessmentSdk.getInstance().quizApiService
            .getActivity(revel.courseId, revel.assessmentId, activities[index].id, revel.bookStatus)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        // showActivity may later overwrite this with the launch URL subscription for a web
        // activity.
        loadDisposable = observer
        disposables.add(observer)
    }

    private fun showActivity(activity: Activity) {
        // Stored before branching, so a native activity can be answered through onDataReceived
        // once its items are shown.
        currentActivity = activity
        val revel = assessment ?: return
        // Native activities are drawn as items; any other kind is launched in the web view.
        if (activity.isNative) {
            view.setVisible(false)
            showNative(activity)
        } else {
            // The web view keeps the progress shown until its page has loaded.
            val launch = ContentUrls.getInstance().buildLaunchUrl(
                revel.courseId, revel.assessmentId, activity.id, revel.bookStatus)
            // The launched URL is paired with the bridge script URL in a BrixObject for the web
            // view.
            val observer = object : DisposeOnNextObserver<String>() {
                override fun onNext(value: String) {
                    super.onNext(value)
                    val brixObject = BrixObject()
                    brixObject.url = value
                    brixObject.bridgeScript = ContentUrls.getInstance().brixBridgeUrl
                    view.showBrix(brixObject)
                    view.setSubmitState(isAnswered(activity), isLast, isCompleted)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.setVisible(false)
                    view.showServerError(parseError(e))
                }
            }
            launch.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer)
            // Replaces the activity fetch in loadDisposable, so the next load hands this URL
            // request to dispose.
            loadDisposable = observer
            disposables.add(observer)
        }
    }

    /**
     * Counts as answered when the state is COMPLETED or any last submission exists; a null status
     * counts as unanswered.
     */
    private fun isAnswered(activity: Activity): Boolean =
        activity.status?.state == QuizStatus.Type.COMPLETED || activity.status?.lastSubmission != null

    private fun showNative(activity: Activity) {
        // Choice submission states are applied only when the item has a choices list.
        if (activity.item?.choiceInteraction?.choices != null) {
            activity.applyChoiceSubmissionStates()
        }
        // Called again after every submit, so the redrawn items reflect the updated status and
        // answer key.
        val items = DisplayItems().convert(activity)
        view.showItems(items)
        view.setSubmitState(isAnswered(activity), isLast, isCompleted)
    }

    /**
     * The selected choice of a multiple choice card is submitted as the answer key of the shown
     * activity; the returned status and answer key mark the choices.
     */
    override fun onDataReceived(data: Data?) {
        val revel = assessment ?: return
        val activity = currentActivity ?: return
        // Only McqAnswerData with a selected key is submitted; any other data returns silently.
        val answer = data as? McqAnswerData ?: return
        val key = answer.selectedAnswer ?: return
        // Controls stay disabled for the round trip and are re-enabled on both success and error.
        view.setControlsEnabled(false, false)
        dispose(disposables, submitDisposable)
        // The submission is keyed by nodeId, while the request path uses the activity id.
        val submission = Submission(activity.nodeId).setKey(key)
        val observer = object : DisposeOnNextObserver<Response>() {
            override fun onNext(value: Response) {
                super.onNext(value)
                view.setControlsEnabled(true, true)
                activity.status = value.status
                // An existing answer key is kept when the response carries none.
                if (value.answerKey != null) activity.answerKey = value.answerKey
                view.trackAction(TotEventListener.ActionType.SUBMIT_PART, TotEventListener.BrixType.REVEL_MCQ, null)
                showNative(activity)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.setControlsEnabled(true, true)
                view.showServerError(parseError(e))
            }
        }
        AssessmentSdk.getInstance().quizApiService
            .submitAnswer(revel.courseId, revel.assessmentId, activity.id, revel.bookStatus, submission)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        submitDisposable = observer
        disposables.add(observer)
    }

    override fun nextQuestion() {
        if (isLast) {
            // Past the last activity the host takes over again.
            view.showNavigation()
        } else {
            // The index moves before loadQuestion, which reads it to pick the activity.
            index++
            loadQuestion()
        }
    }

    override fun previousQuestion() {
        // Does nothing on the first activity.
        if (index > 0) {
            index--
            loadQuestion()
        }
    }

    /**
     * Drops the requests in flight; the next load starts again from the bound assessment's
     * current question.
     */
    override fun refresh() {
        // Drops the whole composite, covering both load and submit.
        dispose(disposables)
        currentActivity = null
        // With no assessment this falls back to 0, and the next loadQuestion returns early.
        index = assessment?.currentQuestionNo ?: 0
    }

    override fun onDestroy() {
        dispose(disposables)
    }

    /**
     * The argument is compared against view ids, not list positions.
     */
    override fun onViewClicked(position: Int) {
        when (position) {
            R.id.nextBtn, R.id.ic_nextBtn, R.id.brix_next_btn, R.id.ic_brix_nextBtn, R.id.action_next -> nextQuestion()
            R.id.action_previous -> previousQuestion()
            // Home shows a warning instead of leaving directly.
            android.R.id.home -> view.showWarning()
        }
    }

    /**
     * Only an HttpException body is read as JSON; any other throwable, or a body that fails to
     * parse, yields a default ServerErrorResponse, so the view always gets a non-null error.
     */
    private fun parseError(throwable: Throwable?): ServerErrorResponse {
        var response: ServerErrorResponse? = null
        if (throwable is HttpException) {
            try {
                // A null body string makes Gson return null, which also falls back to the default
                // below.
                response = Gson().fromJson(throwable.response().errorBody()?.string(), ServerErrorResponse::class.java)
            } catch (e: Exception) {
                DebugLog.logError(TAG, e.toString())
            }
        }
        return response ?: ServerErrorResponse()
    }

    companion object {
        private const val TAG = "QuizPresenter"
    }
}
