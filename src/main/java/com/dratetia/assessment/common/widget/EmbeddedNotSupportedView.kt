/*
 * Shows a fixed, themed message layout for an embedded assessment that cannot be displayed, and
 * stores only an item id and an attempt id. When detached from its window, it reports those ids to
 * the listener, if one is set, with the type "notSupportedView" and no response. setIds and the
 * listener must be set before the detach, or the report carries null ids or is not sent at all.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper

import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.listener.EmbeddedAssessmentListener
import com.dratetia.assessment.utils.ThemeSettings

/**
 * View that shows a message for unsupported embedded assessments
 *
 **/
class EmbeddedNotSupportedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var dataListener : EmbeddedAssessmentListener? = null
    private var itemId: String? = null
    private var attemptId: String? = null
    init {
        // The themed wrapper shadows the constructor's context, so attributes in the inflated
        // layout resolve from the assessments style for the current theme.
        val context: Context = ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        View.inflate(context, R.layout.embedded_not_supported_view, this)
    }

    fun setIds(itemId: String?, attemptId: String?){
        this.itemId = itemId
        this.attemptId = attemptId
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This report is sent again on each detach, with the response and third field always null.
        dataListener?.onAssessmentLoaded(
            EmbeddedAssessmentData("notSupportedView" ,null, null, itemId, attemptId)
        )
    }

    fun setEmbeddedAssessmentDataListener(dataListener : EmbeddedAssessmentListener?){
        this.dataListener = dataListener
    }
}
