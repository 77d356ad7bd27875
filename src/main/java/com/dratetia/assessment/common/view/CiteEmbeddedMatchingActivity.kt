/*
 * Shows one embedded assessment question on its own screen, driven entirely by the extras that
 * createIntent copies from the caller's bundle. loadContent turns those extras into a practice
 * CiteAssessment with at most one item ID and places a CiteAssessmentFragment under the tag
 * "sorting", passing it the grading extra. After recreation, onCreate places the fragment found
 * under that tag again. Back, reset and any menu item all finish the activity, and the media and
 * input callbacks do nothing.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.view.CiteAssessmentFragment
import com.dratetia.assessment.display.items.ContentSpanHelper.getAssessmentsStyle
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ReaderTheme
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.UiUtils.replaceFragmentWithAnimation
import com.dratetia.assessment.activity.BaseAssessmentActivity2
import java.util.ArrayList

class CiteEmbeddedMatchingActivity : BaseAssessmentActivity2(), InputListener {


    /**
     * Set as a side effect of createAssessmentFromIntent, so showSortingFragment can read it only
     * after that call.
     */
    private var grading: String? = null
    override fun getThemeType(): ReaderTheme {
        return ReaderTheme.valueOf(ThemeSettings.currentTheme)
    }

    override fun showLoadingState() {
        //NO OP
    }

    override fun loadContent() {
        showSortingFragment()
    }

    override fun onMediaUploaded(mediaId: String?, status: String?, refid: String?) {
        //NO OP
    }

    override fun submitMediaMetaData(data: MediaMetaData?) {
        //NO OP
    }

    /**
     * Returns null when the intent has no extras; otherwise missing string extras stay null and a
     * missing see_result reads as false.
     */
    private fun createAssessmentFromIntent(): Assessment? {
        var assessment: Assessment? = null
        val extras = intent.extras
        extras?.let {
            assessment = CiteAssessment()
            (assessment as CiteAssessment).currentQuestionNo = 0
            val itemIds: MutableList<String> = ArrayList()
            val itemId = it.getString("itemId")
            // A missing itemId leaves the list empty instead of adding a null entry.
            if (itemId != null) {
                itemIds.add(itemId)
            }
            grading = it.getString("grading")
            (assessment as CiteAssessment).itemIds = itemIds
            (assessment as CiteAssessment).attemptId = it.getString("attemptId")
            (assessment as CiteAssessment).tdxQuizType = "practice"
            (assessment as CiteAssessment).setEmbedded(true)
            (assessment as CiteAssessment).setShowSeeResults(it.getBoolean("see_result"))
            val platform = it.getSerializable("platform_type")
            (assessment as CiteAssessment).setPlatformType(if (platform is ProgramType) platform else null)
            (assessment as CiteAssessment).setQuestionContentType(it.getString("question_type"))
        }
        return assessment
    }

    override fun onValueEntered(answer: String?) {
       //NO OP
    }

    override fun onReset() {
        finish()
    }

    private fun showSortingFragment() {
        val assessment = createAssessmentFromIntent()
        assessment?.let {
            val bundle = CiteAssessmentFragment.createArguments(grading)
            val fragment = CiteAssessmentFragment.newInstance(bundle)
            fragment.setAssessment(it)
            // The tag "sorting" must match the one onCreate uses to find this fragment after
            // recreation.
            replaceFragmentWithAnimation(this, fragment, "sorting", false, true, -1, R.id.container)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the views created afterwards use the current
        // reader theme's style.
        setTheme(getAssessmentsStyle(ThemeSettings.currentTheme))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cite_embedded_matching)
        setupToolbar()
        if (savedInstanceState != null) {
            // Assumes the fragment tagged "sorting" was restored; a null result would fail the
            // cast.
            val fragment = supportFragmentManager.findFragmentByTag(
                    "sorting")
            replaceFragmentWithAnimation(this,
                    fragment as CiteAssessmentFragment, "sorting", false, true, -1, R.id.container)
        }

    }

    override fun setupToolbar() {
        super.setupToolbar()
        val actionBar = supportActionBar
        if (actionBar != null) {
            // Replaces the up arrow with a close icon, in line with the home button finishing the
            // activity.
            actionBar.setHomeAsUpIndicator(getDrawable(R.drawable.ic_close_24dp))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, not only home, closes the screen.
        finish()
        return true
    }

    override fun onBackPressed() {
        finish()
    }

    companion object {
        fun createIntent(context: Context, bundle: Bundle): Intent {
            val embeddedIntent = Intent(context, CiteEmbeddedMatchingActivity::class.java)
            embeddedIntent.putExtras(bundle)
            return embeddedIntent
        }
    }
}
