/*
 * Underlines, as a line background, the part of each laid-out line that falls inside a fixed
 * character range. For each line it looks up MathImageSpan images in three places: the covered
 * part, the text before the range and the whole line. Each image widens the measurements by its
 * intrinsic width minus the padding. The line's start is estimated from the gravity for centred
 * and right-aligned text, then moved right by the text and images before the range. The stroke is
 * drawn along the line's bottom.
 */
package com.dratetia.altair.sdk.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.LineBackgroundSpan
import android.view.Gravity
import kotlin.math.max
import kotlin.math.min

class RemovableSpan
/**
 * @param color color of a single line underline under the span
 * @param startIndex text index from which span is applied
 * @param endIndex text index to which span is applied
 * @param gravity gravity of the text, used to position the underline
 */(
    color: Int,
    private val startIndex: Int,
    private val endIndex: Int,
    private val gravity: Int
) : LineBackgroundSpan {
    private val paint: Paint
    val isTransparent: Boolean
    // Both are raw pixels that are not scaled by density. padding is taken off each image's width
    // and off the underline width, and indent replaces it for centred text and offsets
    // right-aligned starts.
    private val padding = 16
    private val indent = 32

    init {
        // Records whether the colour is fully transparent; the line is still drawn with that
        // colour.
        isTransparent = color == Color.TRANSPARENT
        paint = Paint()
        paint.color = color
        paint.strokeWidth = 5f
        paint.style = Paint.Style.FILL
    }

    override fun drawBackground(
        c: Canvas, p: Paint,
        left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lnum: Int
    ) {
        // Skips lines that share no characters with the range. Touching ends still count as
        // overlap, for example when endIndex equals start.
        if (endIndex < start || startIndex > end) return
        var extraWidth = padding
        var mathmlSpans: Array<MathImageSpan>? = null
        var mathmlSpansBefore: Array<MathImageSpan>? = null
        var mathmlSpansLine: Array<MathImageSpan>? = null
        // Only SpannableString and SpannableStringBuilder are searched. For any other text, all
        // three arrays stay null and every width comes from measureText alone.
        if (text is SpannableString) {
            val extra = (text as Spannable).getSpans(
                max(startIndex, start), min(
                    endIndex,
                    end
                ), MathImageSpan::class.java
            )
            if (extra != null && extra.isNotEmpty()) mathmlSpans = extra
            val extraBefore = (text as Spannable).getSpans(
                start, this.startIndex,
                MathImageSpan::class.java
            )
            if (extraBefore != null && extraBefore.isNotEmpty()) mathmlSpansBefore = extraBefore

            val extraLine = (text as Spannable).getSpans(start, end, MathImageSpan::class.java)
            if (extraLine != null && extraLine.isNotEmpty()) mathmlSpansLine = extraLine
        } else if (text is SpannableStringBuilder) {
            val extra = (text as Spannable).getSpans(
                max(startIndex, start), min(
                    endIndex,
                    end
                ), MathImageSpan::class.java
            )
            if (extra != null && extra.isNotEmpty()) mathmlSpans = extra

            val extraBefore = (text as Spannable).getSpans(
                start, this.startIndex,
                MathImageSpan::class.java
            )
            if (extraBefore != null && extraBefore.isNotEmpty()) mathmlSpansBefore = extraBefore

            val extraLine = (text as Spannable).getSpans(start, end, MathImageSpan::class.java)
            if (extraLine != null && extraLine.isNotEmpty()) mathmlSpansLine = extraLine
        }
        // The summed extra width of the images on the line, used only to place centred or
        // right-aligned text.
        var lineWidth = 0

        var startPosition = 0f
        if (mathmlSpansLine != null) {
            for (mathmlSpan in mathmlSpansLine) {
                lineWidth += mathmlSpan.intrinsicWidth - padding
            }
        }
        // Gravities not listed below, including left, leave startPosition at 0.
        if (gravity == Gravity.CENTER_HORIZONTAL) {
            // Example: right 1000 and the line's text measuring 600 give (1000-600)/2+16 = 216.
            startPosition = ((right - (lineWidth + p.measureText(
                text.subSequence(
                    start,
                    end
                ).toString()
            ))) / 2).toFloat()
            startPosition = startPosition + padding
            extraWidth = indent


        } else if (gravity == Gravity.RIGHT) {
            // Example: right 1000 and text measuring 600 give 1000-600+32 = 432.
            startPosition = (right - (lineWidth + p.measureText(
                text.subSequence(
                    start,
                    end
                ).toString()
            ))).toFloat()
            startPosition += indent
        } else if (gravity == (Gravity.TOP or Gravity.CENTER_HORIZONTAL)) {
            startPosition = ((right - (lineWidth + p.measureText(
                text.subSequence(
                    start,
                    end
                ).toString()
            ))) / 2).toFloat()
            startPosition = startPosition + padding
            extraWidth = indent
        } else if (gravity == (Gravity.TOP or Gravity.RIGHT) || gravity == Gravity.END || gravity == (Gravity.TOP or Gravity.END)) {
            startPosition = (right - (lineWidth + p.measureText(
                text.subSequence(
                    start,
                    end
                ).toString()
            ))).toFloat()
            startPosition += indent
        }


        // When the range starts on this line, the text before startIndex pushes the underline
        // right. When the range began on an earlier line, the underline begins at the line start.
        if (this.startIndex >= start) {
            startPosition += p.measureText(
                text.subSequence(
                    start,
                    this.startIndex
                ).toString()
            )
        }
        // Covered text minus extraWidth, which is 16, or 32 when centred. For example, 200 px of
        // centred text gives 168.
        var w: Float = p.measureText(
            text.subSequence(max(start, this.startIndex), min(end, endIndex)).toString()
        ) - extraWidth


        // Images inside the covered part lengthen the underline, and images before startIndex move
        // its start.
        if (mathmlSpans != null) {
            for (mathmlSpan in mathmlSpans) {
                w += (mathmlSpan.intrinsicWidth - padding).toFloat()
            }
        }
        if (mathmlSpansBefore != null) {
            for (mathmlSpan in mathmlSpansBefore) {
                startPosition += (mathmlSpan.intrinsicWidth - padding).toFloat()
            }
        }
        // Uses the 5 px stroke width set on the paint, since drawLine strokes regardless of the
        // FILL style.
        c.drawLine(
            startPosition, bottom.toFloat(), startPosition + w, bottom.toFloat(),
            this.paint
        )
    }
}
