/*
 * Span for vocab terms with two roles. startDragAt starts a system drag whose clip is plain text
 * "vocab~" plus eqLabel, labelled with questionId, and whose shadow comes from
 * VocabDragShadowBuilder. onClick records where the span sits, in the text and in a card list, and
 * posts a TextMatch on the default EventBus. No constructor sets latexFormat, so the events always
 * carry it as null.
 */
package com.dratetia.assessment.utils

import android.content.ClipData
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.attempt.TextMatch
import com.dratetia.assessment.questiontype.vocabquestion.VocabDragShadowBuilder
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import de.greenrobot.event.EventBus

/**
 * Clickable span for vocab terms that can be dragged out of question text.
 */
class VocabDragSpan : BaseClickableSpan {

    private var questionId: String? = null
    private var questionType: String? = null
    private var latexFormat: String? = null
    private var spannedText: Spannable? = null
    private var spanStart = 0
    private var spanEnd = 0
    /**
     * Stays -1 until a click comes from a view tagged with CardPositionData.
     */
    private var cardPosition = -1
    private var viewPosition = -1
    private var color = 0
    private var eqLabel: String? = null
    private var index = 0

    constructor(questionType: String, questionId: String, index: Int, color: Int) : super() {
        this.questionType = questionType
        this.questionId = questionId
        this.index = index
        this.color = color
    }

    constructor(
        questionType: String,
        questionId: String,
        index: Int,
        color: Int,
        eqLabel: String
    ) : super() {
        this.questionType = questionType
        this.questionId = questionId
        this.index = index
        this.color = color
        this.eqLabel = eqLabel
    }


    /**
     * Expects v to be a TextView that has a layout. A null x or y becomes -1.
     */
    override fun startDragAt(v: View?, x: Int?, y: Int?) {
        if (v == null) return

        val sentenceView = v as TextView
        val layout: Layout = sentenceView.layout
        val spanText = sentenceView.text
        if (spanText is Spanned) {
            val actualX = x ?: -1
            val actualY = y ?: -1

            // Convert touch coordinates to text layout coordinates
            val x = (actualX - sentenceView.totalPaddingLeft) + sentenceView.scrollX
            val y = (actualY - sentenceView.totalPaddingTop) + sentenceView.scrollY

            // Find the word offset where drag started.
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            // Find any span at this offset
            val spans = spanText.getSpans(off, off, VocabDragSpan::class.java)
            // The context comes from the AssessmentSdk singleton, not from the view.
            val context = AssessmentSdk.getInstance().context
            // Convert dp to pixels
            val dm = context.resources.displayMetrics
            // 167dp and 18dp are converted to pixels, rounding to nearest. At density 2 they give
            // 334 and 36, so the shadow spans (x, y) to (x+334, y+36).
            val squareNumberLength = (167 * dm.density + 0.5f).toInt()
            val myText = eqLabel
            val textHeight = (18 * dm.density + 0.5f).toInt()
            val clip = ClipData.newPlainText(questionId, "vocab~" + eqLabel)

            // Build the drag shadow and start the drag.
            val shadowBuilder =
                VocabDragShadowBuilder(
                    v,
                    x,
                    y,
                    x + squareNumberLength,
                    y + textHeight,
                    myText
                )
            // startDragAndDrop exists from API 24 (N), so older devices use startDrag. The view
            // itself is passed as the drag's local state, with no flags.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                v.startDrag(clip, shadowBuilder, v, 0)
            } else {
                v.startDragAndDrop(clip, shadowBuilder, v, 0)
            }
        }
    }

    /**
     * The locals are reused: spanEnd first holds the view position, then the span's start offset.
     * recyclerPosition holds the card position, then the end offset. The cast throws if the widget
     * is not a TextView.
     */
    override fun onClick(widget: View) {
        var spanEnd: Int
        var recyclerPosition: Int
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
            spannedText = textViewText
            spanStart = spanEnd
            this.spanEnd = recyclerPosition
        }
        EventBus.getDefault().post(
            TextMatch(
                questionId, questionType, latexFormat,
                spannedText, cardPosition, viewPosition, eqLabel, spanStart, this.spanEnd, index
            )
        )
    }

    /**
     * With color 0 the paint is left untouched. Otherwise the parent's styling is applied first,
     * then underline is removed and this color set.
     */
    override fun updateDrawState(ds: TextPaint) {
        if (color != 0) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = color
        }
    }
}
