/*
 * Link-styled span for a question reference in text. A click collects the question fields and the
 * span's position, both in the text and in a card list, and posts them as a TextMatch on the
 * default EventBus. The constructors differ only in whether latexFormat or eqLabel is set; unset
 * ones stay null.
 */
package com.dratetia.assessment.utils

import android.text.Spannable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.dratetia.assessment.attempt.TextMatch
import com.dratetia.assessment.citeassessment.embeddedassessment.EmbeddedAssessmentView
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import de.greenrobot.event.EventBus

class QuestionClickableSpan :
    URLSpan {
    private var questionId: String? = null
    private var questionType: String? = null
    private var latexFormat: String? = null
    private var spannedText: Spannable? = null
    /**
     * Offsets of this span in the clicked text, updated only when that text is Spannable. Values
     * from an earlier click otherwise remain.
     */
    private var spanStart = 0
    private var spanEnd = 0
    /**
     * Stays -1 until a click comes from a view tagged with CardPositionData.
     */
    private var cardPosition = -1
    private var viewPosition = -1
    private var assessmentItemId: String? = null
    private var color = 0
    private var eqLabel: String? = null
    private var index = 0


    /**
     * questionId is passed to URLSpan as its URL. onClick is overridden, so no link is opened.
     */
    constructor(
        questionType: String,
        questionId: String,
        index: Int,
        latexFormat: String,
        color: Int
    ) : super(
        questionId
    ) {
        this.questionType = questionType
        this.questionId = questionId
        this.index = index
        this.latexFormat = latexFormat
        this.color = color
    }

    constructor(
        questionType: String,
        questionId: String,
        index: Int,
        color: Int,
        eqLabel: String
    ) : super(questionId) {
        this.questionType = questionType
        this.questionId = questionId
        this.index = index
        this.color = color
        this.eqLabel = eqLabel
    }

    constructor(questionType: String, questionId: String, index: Int, color: Int) : super(questionId) {
        this.questionType = questionType
        this.questionId = questionId
        this.index = index
        this.color = color
    }

    /**
     * When non-empty, onClick applies this as the card type filter on EmbeddedAssessmentView
     * before posting the event.
     */
    fun setAssessmentItemId(assessmentItemId: String) {
        this.assessmentItemId = assessmentItemId
    }


    /**
     * The locals are reused across steps. spanEnd first holds the view position, then the span's
     * start offset. recyclerPosition holds the card position, then the end offset.
     */
    override fun onClick(widget: View) {
        var spanEnd: Int
        var recyclerPosition: Int
        // Throws ClassCastException if the clicked widget is not a TextView.
        val textView = widget as TextView
        val widgetTag = textView.tag
        if (widgetTag is CardPositionData) {
            recyclerPosition = widgetTag.cardPosition
            spanEnd = widgetTag.viewPosition
            cardPosition = recyclerPosition
            viewPosition = spanEnd
        }
        val textViewText = textView.text
        if (textViewText is Spannable) {
            spanEnd = textViewText.getSpanStart(this)
            recyclerPosition = textViewText.getSpanEnd(this)
            this.spannedText = textViewText
            spanStart = spanEnd
            this.spanEnd = recyclerPosition
        }
        if (!TextUtils.isEmpty(assessmentItemId)) {
            EmbeddedAssessmentView.setCardTypeFilter(assessmentItemId)
        }
        EventBus.getDefault().post(
            TextMatch(
                questionId, questionType, latexFormat,
                spannedText, cardPosition, viewPosition, eqLabel, spanStart, this.spanEnd, index
            )
        )
    }

    /**
     * With color 0 the paint is left untouched, so no link color or underline is applied.
     * Otherwise the link style is applied and then overridden: underline off and this color used.
     */
    override fun updateDrawState(ds: TextPaint) {
        if (color != 0) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = color
        }
    }
}
