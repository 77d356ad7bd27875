/*
 * Connects an Android view to the answer endpoints. fetchAnswer and submitAnswer each pick the ACS
 * API service for GLP programs or the cite assessment service otherwise, run the request on the IO
 * scheduler and deliver the result on the main thread. Results only reach the view when it also
 * implements AnswerService.AnswerListener, which receives the loading toggles, results and
 * failures. Each kind of request keeps its own disposable, which is passed to dispose before a new
 * request of that kind starts.
 */
package com.dratetia.assessment.codeinput.answer.request

import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.presenter2.Disposer
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.observers.DisposeOnNextObserver
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.ProgramType
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class CodeInputPresenter(view: View?) :
    Disposer(), AnswerService {

    /**
     * Kept nullable; a null view fails the listener check, so both methods then do nothing.
     */
    private val view: View? = view

    private val tag = CodeInputPresenter::class.java.simpleName
    /**
     * Fetch and submit have separate handles, so starting one kind of request never passes the
     * other kind's subscription to dispose.
     */
    private var fetchDisposable: Disposable? = null
    private var submitDisposable: Disposable? = null
    private var compositeDisposable: CompositeDisposable? = null

    // Nothing is requested unless the view implements AnswerListener.
    override fun fetchAnswer(
        attemptId: String,
        activityId: String,
        questionId: String?,
        programType: ProgramType?
    ) {
        // Copying the property into a local val lets the is-check smart-cast it, so the observer
        // callbacks can use it both as an AnswerListener and as a View.
        val view = view
        if (view is AnswerService.AnswerListener) {
            (view as AnswerService.AnswerListener).setLoading(
                true
            )
            dispose(compositeDisposable, fetchDisposable)
            val service = AssessmentSdk.getInstance()
            // Only ProgramType.GLP uses the ACS API service; every other value, including null,
            // goes to the cite assessment service.
            val fetchAnswer: Observable<ShowAnswer> = when (programType) {
                ProgramType.GLP -> {
                    service.getAcsApiService().fetchCodeCompileGetAnswer(
                        attemptId,
                        activityId,
                        questionId
                    )
                }
                else -> {
                    service.getCiteAssessmentService().fetchCodeCompileGetAnswer(
                        attemptId,
                        activityId,
                        questionId
                    )
                }
            }
            // Subscribing on the IO scheduler keeps the network call off the UI thread, and
            // observing on the main thread lets the callbacks touch the view directly.
            fetchAnswer.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposeOnNextObserver<ShowAnswer>() {
                    override fun onNext(response: ShowAnswer) {
                        super.onNext(response)
                        view.setLoading(false)
                        view.showAnswer(response)
                    }

                    // Loading is turned off before the error is reported, so the view never stays
                    // in the loading state after a failed fetch.
                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                        view.setLoading(false)
                        val error = toServerError(exception)
                        if (error != null) view.onServiceFailed(
                            error
                        )
                        // The layout is requested again after a failure, so the view is laid out
                        // once more after the error has been handled.
                        view.requestLayout()
                    }
                }.also { fetchDisposable = it })
            fetchDisposable?.let { compositeDisposable?.add(it) }
        }
    }

    override fun submitAnswer(
        attemptId: String,
        activityId: String,
        questionId: String?,
        programType: ProgramType?,
        answerData: AnswerData?
    ) {
        val view = view
        if (view is AnswerService.AnswerListener) {
            (view as AnswerService.AnswerListener).setLoading(
                true
            )
            // With null answerData no request is built or subscribed, and nothing is reported back
            // to the view.
            if (answerData != null) {
                dispose(compositeDisposable, submitDisposable)
                val service = AssessmentSdk.getInstance()
                var submitData: Observable<JsonElement> = when (programType) {
                    ProgramType.GLP -> {
                        when {
                            answerData.codeCompileRequestItem != null -> {
                                service.getAcsApiService().submitCodeCompileData(
                                    attemptId,
                                    activityId,
                                    questionId,
                                    answerData.codeCompileRequestItem
                                )
                            }
                            answerData.codeRunRequestItem?.input?.isNotEmpty() == true -> {
                                service.getAcsApiService().submitCodeCompileRunDataUserInput(
                                    attemptId,
                                    activityId,
                                    questionId,
                                    answerData.codeRunRequestItem
                                )
                            }
                            else -> {
                                service.getAcsApiService().submitCodeCompileRunData(
                                    attemptId,
                                    activityId,
                                    questionId,
                                    answerData.codeRunRequestItem
                                )
                            }
                        }
                    }
                    else -> {
                        when {
                            answerData.codeCompileRequestItem != null -> {
                                service.getCiteAssessmentService().submitCodeCompileData(
                                    attemptId,
                                    activityId,
                                    questionId,
                                    answerData.codeCompileRequestItem
                                )
                            }
                            answerData.codeRunRequestItem?.input?.isNotEmpty() == true -> {
                                service.getCiteAssessmentService().submitCodeCompileRunDataUserInput(
                                    attemptId,
                                    activityId,
                                    questionId,
                                    answerData.codeRunRequestItem
                                )
                            }
                            else -> {
                                service.getCiteAssessmentService().submitCodeCompileRunData(
                                    attemptId,
                                    activityId,
                                    questionId,
                                    answerData.codeRunRequestItem
                                )
                            }
                        }
                    }
                }

                submitData.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(
                        object : DisposeOnNextObserver<JsonElement>() {
                            override fun onNext(response: JsonElement) {
                                super.onNext(response)
                                view.setLoading(false)
                                view.showSubmitResult(response)
                            }

                            // Unlike a fetch failure, a submit failure does not parse the error
                            // body; the view only learns that the submit failed.
                            override fun onError(exception: Throwable) {
                                super.onError(exception)
                                view.setLoading(false)
                                view.onSubmitFailed()
                            }
                        }.also { submitDisposable = it })
                submitDisposable?.let { compositeDisposable?.add(it) }
            }
        }
    }

    // Falls back to an empty response when the error body is missing or can't be parsed.
    private fun toServerError(e: Throwable): ServerErrorResponse? {
        var serverError: ServerErrorResponse? = null
        // Only HTTP errors carry a body to parse; network and other failures go straight to the
        // empty fallback.
        if (e is HttpException) {
            try {
                // A missing body gives a null string, and Gson returns null for null input, which
                // also ends in the fallback below.
                val `in` = e.response().errorBody()?.string()
                val gson = Gson()
                serverError = gson.fromJson(`in`, ServerErrorResponse::class.java)
            } catch (ex: Exception) {
                // A body that is not valid JSON for ServerErrorResponse is only logged; the caller
                // still receives the empty response.
                DebugLog.logError(tag, ex.toString())
            }
        }
        if (serverError == null) serverError = ServerErrorResponse()
        return serverError
    }
}
