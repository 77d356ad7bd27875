/*
 * Shows a single themed, bold, centred TextView as a button inside an inflated layout, and opens
 * CiteEmbeddedMatchingActivity with stored item, attempt and course data when that button is
 * tapped. bind must run first, because it stores the data and gives the button one of three ids
 * based on its label, and onClick acts only on those ids. The grading value is read from the
 * response object when it is one of the two known response types. Each time the view is detached,
 * it passes its stored data back to the listener, if one is set.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import androidx.appcompat.view.ContextThemeWrapper

import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.common.view.CiteEmbeddedMatchingActivity
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.listener.EmbeddedAssessmentListener
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ThemeSettings

class EmbeddedActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {
    /**
     * Holds views already found by id, so repeated lookups through findViewCachedById skip
     * findViewById; it is created on first use.
     */
    private val viewCache: HashMap<Int, View> by lazy { HashMap() }
    private var buttonView: TextView? = null
    private var itemId: String? = null
    private var attemptId: String? = null
    private var response: Any? = null
    private var assessmentType: String? = null
    private var platformType: ProgramType? = null
    private var questionType: String? = null
    private var courseId: String? = null
    private var grading: String? = null
    private var dataListener: EmbeddedAssessmentListener? = null

    init {
        // The themed wrapper shadows the constructor's context, so both the inflated layout and
        // the new TextView resolve theme attributes such as embeddedButtonTextColor from the
        // assessments style for the current theme.
        val context: Context = ContextThemeWrapper(
            context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
        )
        View.inflate(context, R.layout.embedded_action_button, this)

        buttonView = TextView(context)
        buttonView?.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        buttonView?.background = ContextCompat.getDrawable(context, R.drawable.cite_embedded_action_button)
        buttonView?.gravity = Gravity.CENTER
        buttonView?.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.embeddedButtonTextColor))
        buttonView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        buttonView?.typeface = Typeface.DEFAULT_BOLD
        // Converts 12dp to pixels, rounded by adding 0.5 before truncating: at density 2.0, 12 * 2
        // + 0.5 = 24.5, which becomes 24. The same value is used for all four paddings and for the
        // bottom margin.
        val padding: Int = (12 * resources.displayMetrics.density + 0.5f).toInt()
        buttonView?.setPadding(padding, padding, padding, padding)
        // These params replace the ones set when the TextView was created, adding a bottom margin
        // below the button.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 0, 0, padding)
        buttonView?.layoutParams = layoutParams

        // If the inflated layout has no view with this id, the button is never added and stays
        // invisible.
        val parentLayout: LinearLayout? = findViewCachedById(R.id.embeddedActionButtonLayout) as LinearLayout?
        if (parentLayout != null) {
            parentLayout.addView(buttonView)
        }
    }

    fun bind(
        itemId: String?, response: Any?, assessmentType: String?, labelText: String, platformType: ProgramType?,
        questionType: String?, attemptId: String?, courseId: String?, tintColor: Int?
    ) {
        this.itemId = itemId
        this.response = response
        this.assessmentType = assessmentType
        this.platformType = platformType
        this.questionType = questionType
        this.attemptId = attemptId
        this.courseId = courseId

        val item = labelText
        // Labels are compared with case ignored but otherwise must match exactly, so "MATCHING
        // question" gets the matching id. If no label matches, the button keeps its earlier id,
        // and a tap then does nothing unless an earlier bind assigned one of the three ids.
        when {
            item.isNotEmpty() && "Matching question".equals(item, ignoreCase = true) -> {
                buttonView?.id = R.id.embeddedMatchingButton
            }
            item.isNotEmpty() && "Sorting question".equals(item, ignoreCase = true) -> {
                buttonView?.id = R.id.embeddedSortingButton
            }
            item.isNotEmpty() && "Vocabulary question".equals(item, ignoreCase = true) -> {
                buttonView?.id = R.id.embeddedVocabularyButton
            }
        }
        buttonView?.text = labelText
        buttonView?.setOnClickListener(this)

        // A null tint leaves the drawable's own colours unchanged.
        tintColor?.let {
            buttonView?.background?.setTint(it)
        }
        // grading is assigned only for the two known response types. For any other response, it
        // keeps its value from an earlier bind.
        setGrading(response)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.embeddedMatchingButton || v.id == R.id.embeddedSortingButton || v.id == R.id.embeddedVocabularyButton) {
                // is_embedded and see_result are always false and true here. A null platformType
                // is sent as ProgramType.GLP.
                val bundle: Bundle = Bundle().apply {
                    putString("courseId", courseId)
                    putString("attemptId", attemptId)
                    putString("itemId", itemId)
                    putString("grading", grading)
                    putBoolean("is_embedded", false)
                    putBoolean("see_result", true)
                    putSerializable("platform_type", platformType ?: ProgramType.GLP)
                    putString("question_type", questionType)
                }
                context.startActivity(CiteEmbeddedMatchingActivity.createIntent(context, bundle))
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This report is made on every detach, with the third field always null. It sends whatever
        // bind last stored, or nulls if bind never ran.
        dataListener?.onAssessmentLoaded(
            EmbeddedAssessmentData(assessmentType, response, null, itemId, attemptId)
        )
    }

    fun setEmbeddedAssessmentDataListener(dataListener: EmbeddedAssessmentListener?) {
        this.dataListener = dataListener
    }

    /**
     * The parameter receives the response object passed to bind, despite its name.
     */
    private fun setGrading(assessmentType: Any?) {
        assessmentType?.let {
            when (it) {
                is PufAssessmentQuestionsResponse -> {
                    grading = it.settings?.grading
                }
                is AssessmentQuestionsResponse -> {
                    grading = it.settings?.grading
                }
            }
        }
    }

    /**
     * Looks up a view by its ID, caching the result for future lookups
     *
     * @param id The view's ID
     * @return The view with the given id, or `null` if no such view exists
     */
    fun findViewCachedById(id: Int): View? {
        var v: View? = viewCache[id]
        if (null == v) {
            v = findViewById(id)
            if (null != v) {
                // Only views that were found are cached, so an id that is absent is searched for
                // again on every call.
                viewCache[id] = v
            }
        }
        return v
    }
}
