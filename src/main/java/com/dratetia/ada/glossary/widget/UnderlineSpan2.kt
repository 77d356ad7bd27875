/*
 * Replaces the spanned text with a drawing of the same text plus a line under it, in a paint of
 * its own, so the line's color and thickness do not depend on the text paint.
 */
package com.dratetia.ada.glossary.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Underlines the spanned text with a line of the given color and thickness, drawn just below the
 * text's descent.
 */
class UnderlineSpan2(color: Int, thickness: Float) : ReplacementSpan() {
    private val linePaint = Paint().apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeWidth = thickness
    }

    /**
     * The width is measured with the text paint, so the surrounding text lays out as if the span
     * were not there.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        // y is the baseline and descent is positive, so the line sits below the lowest parts of
        // the glyphs.
        val lineY = y + paint.fontMetrics.descent
        canvas.drawLine(x, lineY, x + paint.measureText(text, start, end), lineY, linePaint)
    }
}
