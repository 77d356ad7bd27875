/*
 * Shows one earlier attempt of an assessment on its own screen. onCreate sets the assessment theme
 * before super.onCreate and inflates the container layout. loadAssessment then reads the parcelled
 * attempt from the launching intent's extras, marks it as a previous attempt with its part id, and
 * binds it in simple mode to a TdxAssessmentFragment or a CiteAssessmentFragment placed in
 * R.id.container. setupToolbar shows a close-icon toolbar with the previous-attempt title, and
 * onValueEntered sets that title again. Back presses go to the hosted fragment first, and onReset
 * ends the activity.
 */
package com.dratetia.assessment.citeassessment.view

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.dratetia.assessment.R
import com.dratetia.assessment.activity.BackPressHandler
import com.dratetia.assessment.activity.BaseAssessmentActivity
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.view.InputListener
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.TdxAssessment
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.UiUtils

class PreviousAttemptsActivity : BaseAssessmentActivity(), InputListener {

    /**
     * Set only by loadAssessment. It stays null when the intent has no extras, and onValueEntered
     * then does nothing.
     */
    private var assessment: Assessment? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme must be set before super.onCreate and setContentView, so that the inflated
        // views and the attribute read by toolbarTitleColor use the assessment style.
        setTheme(ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_aid_container)
        loadAssessment()
        setupToolbar()
    }

    /**
     * Problem statement text color resource of the current theme, or -1 if it is not defined.
     */
    val toolbarTitleColor: Int
        get() {
            val tv = TypedValue()
            // resolveRefs is true, so on success tv.resourceId holds the resource the attribute
            // points to.
            return if (theme.resolveAttribute(R.attr.assessmentViewProblemStmtTextColor, tv, true)) {
                tv.resourceId
            } else {
                -1
            }
        }

    /**
     * load previous assessment attempt content fragment and pass on the required
     * data.
     */
    private fun loadAssessment() {

        val intent = intent
        val b = intent.extras
        if (b != null) {
            assessment = b.getParcelable(attemptDataKey)
            // Any assessment that is not a TdxAssessment takes the CITE branch and is cast to
            // CiteAssessment. Both branches set the same flag, part id and simple mode before
            // binding.
            if(assessment is TdxAssessment) {
                val ata = assessment as TdxAssessment
                ata.isPreviousAttemptActivity = true
                ata.partId = b.getString("part_id")
                val atf = TdxAssessmentFragment.newInstance()
                atf.simpleMode = true
                atf.bindAssessment(ata)
                UiUtils.replaceFragment(this, atf, R.id.container)
            } else {
                val caa = assessment as CiteAssessment
                caa.isPreviousAttemptActivity = true
                caa.partId = b.getString("part_id")
                val caf = CiteAssessmentFragment.newInstance()
                caf.simpleMode = true
                caf.bindAssessment(caa)
                UiUtils.replaceFragment(this, caf, R.id.container)
            }
        }
    }


    override fun onValueEntered(value: String?) {
        if (assessment != null) {
            invalidateOptionsMenu()
            setToolbarTitleWithColor(getString(R.string.previous_attempt_title), toolbarTitleColor)
        }
    }


    override fun setupToolbar() {
        super.setupToolbar()
        val toolbar = findViewById<Toolbar>(R.id.assessment_toolbar_layout)
        val toolbarTitleHolder = findViewById<RelativeLayout>(R.id.assessment_toolbar_title_holder)
        toolbarTitleHolder.visibility = View.VISIBLE
        val optionsHolder = findViewById<RelativeLayout>(R.id.assessment_custom_options)
        optionsHolder.visibility = View.GONE
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
        setToolbarTitleWithColor(getString(R.string.previous_attempt_title), toolbarTitleColor)
    }

    public override fun onReset() {
        finish()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // A fragment that implements BackPressHandler and returns true consumes the press.
        // Otherwise the activity's default back handling runs.
        if (fragment is BackPressHandler) {
            if (fragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    companion object {
        private val attemptDataKey = "PreviousAttemptData"
        /**
         * Gives public read access to the extras key that loadAssessment reads the attempt from.
         */
        val attemptDataKey2: String
            get() = attemptDataKey
    }
}
