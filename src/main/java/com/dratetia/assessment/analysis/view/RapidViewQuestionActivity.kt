/*
 * Screen that loads an assessment summary through SummaryPresenter and shows it as a rapid-view
 * question, returning the assessment id when it closes. On first creation it fetches by the
 * intent's assessmentId and policyURL if the network is up, and otherwise shows a connectivity
 * dialog. The presenter reports back through onAssessmentLoaded, which marks the assessment as
 * rapid-view and passes it to the base class. A progress bar is added to parentView and removed on
 * demand. The loaded assessment is saved in onSaveInstanceState and restored on recreation, so no
 * second fetch happens.
 */
package com.dratetia.assessment.analysis.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.dratetia.assessment.R
import com.dratetia.assessment.activity.BaseAssessmentActivity2
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.view.InputListener
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.summary.SummaryContract
import com.dratetia.assessment.summary.SummaryPresenter
import com.dratetia.assessment.utils.ReaderTheme
import com.dratetia.assessment.utils.DeviceUtils
import com.dratetia.assessment.utils.DialogHelper

class RapidViewQuestionActivity : BaseAssessmentActivity2(), InputListener, SummaryContract.SummaryView {
    private var progressBar: ProgressBar? = null
    /**
     * Last assessment passed to setAssessment and saved with the instance state; null until one
     * loads, or after a restore whose value is not a CiteAssessment.
     */
    private var assessment2: CiteAssessment? = null
    private var themeMode : ReaderTheme= ReaderTheme.LIGHT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        val mPresenter: SummaryContract = SummaryPresenter(this)
        if (savedInstanceState == null) {
            val mIntent = intent
            if (mIntent != null) {
                if (DeviceUtils.isNetworkConnected(this)) {
                    // Missing extras become empty strings, so the fetch still starts with blank
                    // ids rather than stopping here.
                    mPresenter.fetchSummary(mIntent.getStringExtra("assessmentId") ?: "", mIntent.getStringExtra("policyURL") ?: "")
                } else {
                    DialogHelper.getInstance().showSimpleDialog(this, resources.getString(R.string.error_connectivity_quizzes), DialogHelper.DialogType.OTHERS, false)
                }
            }
        } else {
            val restored = savedInstanceState.getParcelable<Assessment>("assessment")
            // With the as? cast, a restored Assessment that is not a CiteAssessment still reaches
            // setAssessment but leaves assessment2 null.
            assessment2 = restored as? CiteAssessment
            setAssessment(restored)
        }
    }

    /**
     * Re-reads the extra on every call; if the intent lacks "theme_mode", the current theme is
     * kept.
     */
    override fun getThemeType(): ReaderTheme {
        intent?.let {
            themeMode = it.getSerializableExtra("theme_mode") as? ReaderTheme ?: themeMode
        }
        return themeMode
    }

    override fun onAssessmentLoaded(assessment: CiteAssessment) {
        assessment.setRapidViewQuestion(true)
        assessment2 = assessment
        setAssessment(assessment)
        setProgressVisible(false)
    }

    /**
     * The bar is created once, on the first call, centered through FrameLayout params, and the
     * same instance is reused afterwards.
     */
    private fun setProgressVisible(visible: Boolean) {
        if (progressBar == null) {
            progressBar = ProgressBar(this)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            progressBar?.layoutParams = params
        }
        // Showing and hiding must alternate: adding the same instance again while it still has a
        // parent throws IllegalStateException, and removing a view that is not attached does
        // nothing.
        if (visible) findViewById<FrameLayout>(R.id.parentView).addView(progressBar) else findViewById<FrameLayout>(R.id.parentView).removeView(
            progressBar)
    }


    override fun showLoadingState() {
        // Do nothing
    }

    override fun showError(errorMessage: String) {
        DialogHelper.getInstance().showSimpleDialog(this, errorMessage, DialogHelper.DialogType.OTHERS, false)
        setProgressVisible(false)
    }

    override fun onReset() {
        finishWithResult()
    }

    override fun onValueEntered(et: String?) {

    }

    override fun submitMediaMetaData(mediaMetaData: MediaMetaData?) {

    }



    override fun onMediaUploaded(question: String?, fileName: String?, uploadStatus: String?){
    }

    override fun loadContent() {
        // do nothing
    }

    override fun hideLoading() {
        setProgressVisible(false)
    }

    override fun showLoading() {
        setProgressVisible(true)
    }

    /**
     * Up navigation finishes with the result, and the call still falls through to the superclass
     * handler.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finishWithResult()
            else -> {
                // Do nothing
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Finishes the activity, returning the assessment id as result data
     */
    private fun finishWithResult() {
        val resultIntent = Intent()
        resultIntent.putExtra("assessmentId", intent.getStringExtra("assessmentId"))
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }


    /**
     * finishWithResult has already set the result and called finish before the superclass back
     * handling runs.
     */
    override fun onBackPressed() {
        finishWithResult()
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // If nothing has loaded yet, null is saved and onCreate then restores null.
        outState.putParcelable("assessment", assessment2)
        super.onSaveInstanceState(outState)
    }
}
