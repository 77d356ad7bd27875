package com.dratetia.aquila.common.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Leading margin span that draws a line number and an optional colored bar
 * in the margin of a line of text.
 *
 * @param lineNumber number drawn on the first line of the span, skipped if not positive
 * @param numberColor text color of the line number
 * @param barColor fill color of the margin bar, none if 0
 * @param leadingWidth width of the margin, nothing is drawn if not positive
 * @param gutter space between the line number and the text
 */
class LineNumberSpan(
        private val lineNumber: Int,
        private var numberColor: Int,
        private var barColor: Int,
        private var leadingWidth: Int,
        private val gutter: Int
) : LeadingMarginSpan {

    fun setBarColor(color: Int) {
        barColor = color
    }

    fun setNumberColor(color: Int) {
        numberColor = color
    }

    fun setLeadingWidth(width: Int) {
        leadingWidth = width
    }

    override fun drawLeadingMargin(
            canvas: Canvas?,
            paint: Paint?,
            x: Int,
            dir: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence?,
            start: Int,
            end: Int,
            first: Boolean,
            layout: Layout?
    ) {
        // Return immediately for edge cases
        if (paint === null || leadingWidth <= 0) return

        // Store paint attributes
        val tempColor: Int = paint.color
        val tempStyle: Paint.Style = paint.style
        val tempTypeface: Typeface? = paint.typeface
        val tempAlign: Paint.Align = paint.textAlign
        // The bar stops short of the text by the gutter, e.g. width 60 and gutter 12 draws a 48 px
        // bar.
        val barWidth: Int = leadingWidth - gutter

        // Draw the bar across the margin, leaving out the gutter
        if (barWidth > 0 && barColor != 0x00000000) {
            paint.style = Paint.Style.FILL
            paint.color = barColor
            canvas?.drawRect(
                    x.toFloat(),
                    top.toFloat(),
                    (x + barWidth * dir).toFloat(),
                    bottom.toFloat(),
                    paint
            )
        }

        // Line number for reference, horizontally align using [getLeadingMargin]
        val spannable = text as Spanned
        // Only the layout line where this span begins shows the number; wrapped continuation lines
        // get the bar alone.
        if (spannable.getSpanStart(this) == start && lineNumber > 0) {
            paint.style = Paint.Style.FILL
            paint.color = numberColor
            paint.typeface = Typeface.create(tempTypeface, Typeface.NORMAL)
            paint.textAlign = Paint.Align.RIGHT
            canvas?.drawText(
                    lineNumber.toString(),
                    getLeadingMargin(true).toFloat() - gutter,
                    baseline.toFloat(),
                    paint
            )
        }

        // Restore paint attributes
        paint.color = tempColor
        paint.style = tempStyle
        paint.typeface = tempTypeface
        paint.textAlign = tempAlign
    }

    override fun getLeadingMargin(first: Boolean): Int = leadingWidth
}
