/*
 * Fetches an assessment summary from the SDK's API service and maps it into a CiteAssessment for
 * the view. Work runs on the io scheduler and results arrive on the Android main thread, so every
 * view call happens on the UI thread. The observer shows loading when it starts, passes the mapped
 * assessment on each response, hides loading on completion and shows a server error string on
 * failure.
 */
package com.dratetia.assessment.summary

import android.text.TextUtils
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.presenter2.Disposer
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.service.CiteAssessmentRequest
import com.dratetia.assessment.observers.DisposeOnNextObserver
import com.dratetia.assessment.utils.ProgramType
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SummaryPresenter(val view: SummaryContract.SummaryView) : Disposer(), SummaryContract {
    private var subscription: Disposable? = null
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun fetchSummary(assessmentId: String, policyURL: String) {
        // Passes the earlier request's subscription and container to the inherited Disposer before
        // a new request starts, so repeated calls don't stack requests.
        dispose(disposables, subscription)
        val summaryObservable: Observable<ACSAssessmentSummaryResponse> = AssessmentSdk.getInstance().acsApiService
                .fetchAssessmentSummary(assessmentId, CiteAssessmentRequest(policyURL))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = object : DisposeOnNextObserver<ACSAssessmentSummaryResponse>() {
            override fun onNext(response: ACSAssessmentSummaryResponse) {
                super.onNext(response)
                view.onAssessmentLoaded(buildAssessment(response))
            }

            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                val sdk = AssessmentSdk.getInstance()
                view.showError(sdk.context.getString(R.string.message_server_error))
            }

            override fun onStart() {
                super.onStart()
                view.showLoading()
            }

        }
        summaryObservable.subscribeWith(observer)
        // The observer itself is the Disposable that the next fetchSummary call hands to dispose.
        subscription = observer
        subscription?.let { disposables.add(it) }
    }

    // Maps the summary response to an assessment that starts at the first question.
    private fun buildAssessment(summaryResponse: ACSAssessmentSummaryResponse?): CiteAssessment {
        val assessment = CiteAssessment()
        val delivery = summaryResponse?.settings?.deliveryMode
        // Only a delivery mode equal to "summative", ignoring case, gives "quiz". Null, empty or
        // any other value, such as "Formative", gives "practice". The !! cannot throw, because a
        // null value is caught by isEmpty first.
        assessment.tdxQuizType = if (TextUtils.isEmpty(delivery) || !delivery?.equals("summative", true)!!) {
            "practice"
        } else {
            "quiz"
        }

        assessment.attemptId = summaryResponse?.attemptId
        val ids = ArrayList<String>()
        // Items without an itemId are skipped, so ids can be shorter than items. A null response
        // or null item list gives an empty list.
        summaryResponse?.items?.forEach {
            it.itemId?.let { itemId -> ids.add(itemId) }
        }
        assessment.itemIds = ids
        // The platform type is fixed to ProgramType.GLP whatever the response contains.
        assessment.platformType = ProgramType.GLP
        assessment.currentQuestionNo = 0
        assessment.playMode = summaryResponse?.settings?.playMode
        return assessment
    }
}
