/*
 * Hosts an assessment on BaseAssessmentActivity2, taking the Assessment, course id and theme from
 * intent extras. Reset and back both return RESULT_OK, and media metadata is queued with
 * MediaUploadJobService rather than uploaded here.
 */
package com.dratetia.assessment.citeassessment.view

import android.app.Activity
import android.text.TextUtils

import com.dratetia.assessment.activity.BaseAssessmentActivity2
import com.dratetia.assessment.common.view.InputListener
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaUploadJobService
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.utils.ReaderTheme
import com.dratetia.assessment.utils.UiUtils

class CiteAssessmentActivity : BaseAssessmentActivity2(), InputListener {

    private var themeMode: ReaderTheme = ReaderTheme.LIGHT

    override fun showLoadingState() {

    }

    /**
     * The menu is rebuilt for every value, but the title and home button change only for a
     * non-empty one.
     */
    override fun onValueEntered(value: String?) {
        invalidateOptionsMenu()
        if (!TextUtils.isEmpty(value)) {
            UiUtils.setActionBarTitle(this, value)
            UiUtils.setActionBarHomeEnabled(this, true)
        }
    }

    override fun onReset() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The result is cached in themeMode, so a call without a usable extra returns the last theme
     * read, starting from LIGHT.
     */
    override fun getThemeType(): ReaderTheme {
        val bundle = intent.extras
        if (bundle != null) {
            // A theme_mode extra that is missing or not a ReaderTheme keeps the current theme.
            val `object` = bundle.get("theme_mode")
            themeMode = `object` as? ReaderTheme ?: themeMode
        }
        return themeMode
    }

    override fun loadContent() {
        val bundle = intent.extras

        if (bundle != null) {
            // A missing assessment extra gives null, which is still handed to setAssessment.
            val assessment = bundle.getParcelable<Assessment>("assessment_data")
            screenName = bundle.getString("course_id", "")
            setAssessment(assessment)
        }
    }

    override fun submitMediaMetaData(metaData: MediaMetaData) {
        MediaUploadJobService.enqueue(this, metaData)
    }

    override fun onMediaUploaded(url: String?, caption: String?, title: String?) {
    }

    override fun onBackPressed() {
        // The result is set before super so it is already in place when the back press finishes
        // the activity.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
