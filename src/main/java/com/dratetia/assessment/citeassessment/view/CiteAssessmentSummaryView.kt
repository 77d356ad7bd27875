/*
 * Frame view that inflates the assessment summary layout and turns taps into ClickActionListener
 * callbacks. notifyClickAction works out which question a non-item action targets from
 * assessmentSummaryData's question list. It then informs the click listener and the
 * RefreshListener, in that order. getVideoThumbnailView detaches any old thumbnail card and builds
 * a fresh one wired to the start action.
 */
package com.dratetia.assessment.citeassessment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.AssessmentSummaryData
import com.dratetia.assessment.citeassessment.model.OnClickActionType
import com.dratetia.assessment.citeassessment.model.QuestionStatus
import com.dratetia.assessment.listener.ClickActionListener
import com.dratetia.assessment.listener.MarkerListener
import com.dratetia.assessment.listener.RefreshListener
import com.dratetia.assessment.utils.ReaderTheme

class CiteAssessmentSummaryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    var citeAssessmentSummaryListener: RefreshListener? = null
    private var onClickListener: ClickActionListener? = null
    private var themeType = ReaderTheme.LIGHT
    private var assessmentSummaryData: AssessmentSummaryData? = null

    fun setOnclickListener(onClickListener: ClickActionListener) {
        this.onClickListener = onClickListener
    }

    /**
     * Before inflating, any existing thumbnail is removed from mainContent, and
     * circularProgressLayout is re-anchored below headerContent. The thumbnail is also removed
     * from headerPart1, so the new card replaces it.
     */
    private fun getVideoThumbnailView(): CardView {
        var videoThumbnailView: View? = findViewById(R.id.SummaryVideoThumbnailView)

        if (videoThumbnailView != null) {
            val mainContentView = findViewById<RelativeLayout>(R.id.mainContent)

            if (mainContentView.indexOfChild(videoThumbnailView) != -1) {
                val circularProgressLayoutView = findViewById<CardView>(R.id.circularProgressLayout)
                val layoutParamsForProgressLayout = circularProgressLayoutView.layoutParams as RelativeLayout.LayoutParams
                layoutParamsForProgressLayout.addRule(RelativeLayout.BELOW, R.id.headerContent)

                mainContentView.removeView(videoThumbnailView)
            }
        }

        val headerContentView = findViewById<RelativeLayout>(R.id.headerPart1)
        headerContentView.removeView(videoThumbnailView)


        // The card is inflated with a null root, so it has no parent and no layout params until
        // the caller adds it.
        videoThumbnailView = LayoutInflater.from(context).inflate(R.layout.summary_video_thumbnail_layout, null)

        (videoThumbnailView as CardView).setOnClickListener {
            // The -1 is a placeholder, because notifyClickAction replaces the index for this
            // action type.
            notifyClickAction(OnClickActionType.START_BUTTON_ONCLICK, -1)
        }
        return videoThumbnailView
    }


    /**
     * Nothing is sent while assessmentSummaryData is null. QUESTION_ITEM_CLICK keeps the caller's
     * index, and any other type recomputes it, giving -1 when there is no question list.
     */
    private fun notifyClickAction(type: OnClickActionType, index: Int) {
        var passIndex = index

        if (assessmentSummaryData != null) {
            if (type != OnClickActionType.QUESTION_ITEM_CLICK) {
                assessmentSummaryData?.let {
                    if (it.questionList != null) {
                        val currentItem = it.questionList!!.firstOrNull { it.questionStatus == QuestionStatus.CURRENT_QUESTION }

                        val inProgressItem = it.questionList!!.firstOrNull { it.questionStatus == QuestionStatus.IN_PROGRESS }

                        val currentIndex = if (currentItem != null) it.questionList!!.indexOf(currentItem) else -1

                        // Example: in-progress at 0 and current at 2 sends 0, and current at 1
                        // with in-progress at 3 sends 1. With no current question, the in-progress
                        // index is sent, or -1 if there is none.
                        val inProgressIndex = if (inProgressItem != null) it.questionList!!.indexOf(inProgressItem) else -1

                        // Use the current question unless there is none or an in-progress one comes before it
                        passIndex = if ((inProgressIndex < 0 || currentIndex <= inProgressIndex) && currentIndex != -1) currentIndex else inProgressIndex
                    } else {
                        passIndex = -1
                    }
                }
            }
            // Both listeners are optional, and the refresh listener is called only after the click
            // listener.
            onClickListener?.onClickAction(type, assessmentSummaryData!!.isSumatraAssessment, assessmentSummaryData!!.isCiteAssessment, passIndex, assessmentSummaryData!!.isSharedWriting)
            citeAssessmentSummaryListener?.onRefresh()
        }
    }

    fun setWSSupportActionClickListener(wsSupportActionCallback: MarkerListener) {
    }

    init {
        // Runs at construction, and every findViewById in this class depends on this layout being
        // inflated into the frame.
        View.inflate(getContext(), R.layout.cite_assessment_summary_layout, this)
    }
}
