/*
 * Draws an image span centered on the vertical middle of the surrounding text rather than on its
 * baseline. draw shifts the drawable so the centers line up, and getSize sets the line metrics to
 * the drawable's height around that same middle.
 */
package com.dratetia.ada.glossary.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class DrawableImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        canvas.save()
        val fontMetricsInt = paint.fontMetricsInt
        val transX = x
        // With ascent -20, descent 5 and a 10 px drawable, 5 - 25/2 = -7 is the text middle, and
        // subtracting 5 puts the drawable top at y - 12.
        val transY = y + fontMetricsInt.descent - (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2
        canvas.translate(transX, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    /**
     * update the text line height
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable = drawable
        val rect = drawable.bounds
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.descent - fmPaint.ascent
            val drHeight = rect.bottom - rect.top
            val centerY = fmPaint.ascent + fontHeight / 2
            fm.ascent = centerY - drHeight / 2
            fm.top = fm.ascent
            fm.bottom = centerY + drHeight / 2
            fm.descent = fm.bottom

        }
        // The width reported is bounds.right, which equals the drawable's width when its bounds
        // start at 0.
        return rect.right
    }
}
