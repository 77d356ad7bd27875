package com.dratetia.assessment.presenter2

import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.service.CiteAssessmentRequest
import com.dratetia.assessment.presenter2.CiteAssessmentPresenter.CiteAssessmentView
import com.dratetia.assessment.observers.DisposeOnNextObserver
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.ProgramType

/**
 * Implementation of the CiteAssessmentPresenter interface, providing the means of fetching server data
 * and sending it back to the view, or any error messages.
 *
 */
class CiteAssessmentPresenterImpl(private val view: View) : Disposer(), CiteAssessmentPresenter {
    private val tag = this::class.java.simpleName
    private var disposables: io.reactivex.disposables.CompositeDisposable? = null
    private var summaryDisposable: io.reactivex.disposables.Disposable? = null
    private var detailsDisposable: io.reactivex.disposables.Disposable? = null

    /**
     * Convenience method to create a ServerErrorResponse object from data associated with the incoming throwable.
     * @param throwable Throwable, if not null and an instance of an HttpException, there is an error message, and
     * JSON data to parse
     * @return The parsed ServerErrorResponse, or an empty one if nothing could be parsed
     */
    private fun parseError(throwable: Throwable?): ServerErrorResponse {
        // Stays null unless an HttpException carries an error body that Gson can parse.
        var response: ServerErrorResponse? = null
        if (throwable is HttpException) {
            try {
                // The error body can be read only once, so it is parsed here and not logged first.
                val responseBody = throwable.response().errorBody()
                response = Gson().fromJson(
                    responseBody?.string(),
                    ServerErrorResponse::class.java
                )
            } catch (e: Exception) {
                DebugLog.logError(tag, e.toString())
            }
        }
        // Never returns null, so callers always have an object to pass to onFetchError.
        return response ?: ServerErrorResponse()
    }

    /**
     * Fetches the assessment details for the attempt and activity
     *
     * @param programType Selects the service the details are fetched from
     */
    override fun fetchDetails(attemptId: String, activityId: String, programType: ProgramType?) {
        // Views that do not implement CiteAssessmentView get no callbacks, so no request is made
        // at all.
        if (view is CiteAssessmentView) {
            // Disposes any earlier details request first, so a late response from it cannot reach
            // the view after a newer fetch starts.
            dispose(disposables, detailsDisposable)
            val assessmentApi = AssessmentSdk.getInstance()
            // GLP goes through acsApiService; any other type, including null, goes through
            // citeAssessmentService.
            val details = when (programType) {
                ProgramType.GLP -> assessmentApi.acsApiService.fetchCiteAssessmentDetails(
                    attemptId,
                    activityId
                )
                else -> assessmentApi.citeAssessmentService.fetchCiteAssessmentDetails(
                    attemptId,
                    activityId
                )
            }
            // Subscribe on the io scheduler, observe on the main thread
            val detailsObservable = details.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val detailsObserver = object : DisposeOnNextObserver<JsonElement>() {
                override fun onNext(response: JsonElement) {
                    // The super call runs first so the observer's own onNext handling happens
                    // before the view sees the details.
                    super.onNext(response)
                    (view as CiteAssessmentView).onDetailsLoaded(response)
                }

                override fun onError(exception: Throwable) {
                    super.onError(exception)
                    val errorResponse = parseError(exception)
                    // parseError never returns null, so this branch always runs; an empty response
                    // means nothing could be parsed.
                    if (errorResponse != null) {
                        (view as CiteAssessmentView).onFetchError(errorResponse)
                    }
                    // Asks for a layout pass after the error callback so the view can redraw its
                    // error state.
                    view.requestLayout()
                }

            }
            // Subscribes before the observer is stored, so the request is already running when it
            // is tracked.
            detailsObservable.subscribeWith(detailsObserver)
            // Kept so the next fetchDetails call can cancel this request.
            detailsDisposable = detailsObserver
            if (detailsDisposable != null) {
                // Does nothing while disposables is null, since this class never assigns it.
                disposables?.add(detailsDisposable!!)
            }
        }
    }

    /**
     * Fetches and updates the assessment summary
     * @param urn
     * @param programType
     * @param policyUrl
     */
    override fun fetchSummary(urn: String, programType: ProgramType?, policyUrl: String?) {
        if (view is CiteAssessmentView) {
            // Cancels only the previous summary request; a details request already running is left
            // alone.
            dispose(disposables, summaryDisposable)
            val assessmentApi = AssessmentSdk.getInstance()
            // Same server choice as fetchDetails: GLP uses acsApiService, anything else including
            // null uses citeAssessmentService.
            val summary = if (programType == ProgramType.GLP) {
                assessmentApi.acsApiService.fetchCiteAssessmentSummary(
                    urn,
                    CiteAssessmentRequest(policyUrl)
                )
            } else {
                assessmentApi.citeAssessmentService.fetchCiteAssessmentSummary(
                    urn,
                    CiteAssessmentRequest(policyUrl)
                )
            }
            // Subscribe on the io scheduler, observe on the main thread
            val summaryObservable = summary.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val summaryObserver = object : DisposeOnNextObserver<AssessmentSummaryResponse>() {
                override fun onNext(response: AssessmentSummaryResponse) {
                    super.onNext(response)
                    (view as CiteAssessmentView).onSummaryLoaded(response)
                }

                override fun onError(exception: Throwable) {
                    super.onError(exception)
                    val errorResponse = parseError(exception)
                    if (errorResponse != null) {
                        (view as CiteAssessmentView).onFetchError(errorResponse)
                    }
                    view.requestLayout()
                }

            }
            summaryObservable.subscribeWith(summaryObserver)
            // Kept so a repeated fetchSummary call can cancel this request before starting
            // another.
            summaryDisposable = summaryObserver
            if (summaryDisposable != null) {
                disposables?.add(summaryDisposable!!)
            }
        }
    }

    /**
     * Clean up any disposables we may have created
     */
    override fun onDestroy() {
        // Only the composite is passed here; the single summary and details handles are not
        // disposed by this call.
        dispose(disposables)
    }
}
