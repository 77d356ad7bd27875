/*
 * Draws an inline image vertically centred on the middle of the font's ascent-descent range
 * instead of on the baseline. getSize reshapes the line's font metrics around that centre to fit
 * the drawable, and draw shifts the canvas so the drawable's middle lands there.
 */
package com.melvivik.vegareader.glossary.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(d: Drawable) : ImageSpan(d) {
    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save()
        val fm = paint.getFontMetricsInt()
        // Centre the drawable on the middle of the font's ascent-descent range
        val transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2

        // Example: with y=100, ascent=-40, descent=10 and a 30px-high drawable, transY =
        // 100+10-25-15 = 70, so the image spans 70..100 around the font centre at 85.
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    /**
     * Returns bounds.right as the width, so the bounds must start at x=0. When fm is given,
     * ascent=-40, descent=10 and a 30px drawable give a centre of -15, ascent -30 and descent 0.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val d = drawable
        val h: Int
        val bounds = d.bounds
        if (fm != null) {
            val fmPaint = paint.getFontMetricsInt()
            val fontHeight = fmPaint.descent - fmPaint.ascent
            val drHeight = bounds.bottom - bounds.top
            val centerY = fmPaint.ascent + fontHeight / 2
            h = drHeight / 2
            fm.ascent = centerY - h
            fm.descent = centerY + h
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return bounds.right
    }
}
