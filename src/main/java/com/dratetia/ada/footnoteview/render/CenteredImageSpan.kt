/*
 * ImageSpan that centres its drawable on the text's vertical middle instead of its baseline. draw
 * shifts the canvas to that middle, and getSize grows the line metrics around the same middle so
 * the drawable fits.
 */
package com.dratetia.ada.footnoteview.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(d: Drawable) : ImageSpan(d) {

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
        val b = drawable
        canvas.save()

        /*
         * "y" is the baseline of the text; the image is centred on the
         * vertical middle of the text
         */
        val fm = paint.fontMetricsInt
        // With ascent -20, descent 5 and baseline 100, this gives 105 - 12 = 93, the text's
        // middle.
        var textBaselineY = y + fm.descent - (fm.descent - fm.ascent) / 2
        val drawableHeight = b.bounds.bottom - b.bounds.top
        // A 40-pixel drawable then runs from 73 to 113, centred on 93.
        textBaselineY -= drawableHeight / 2
        canvas.translate(x, textBaselineY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int,
        end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val d = drawable
        val rect = d.bounds
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            val descent = pfm.descent
            val ascent = pfm.ascent
            // Same middle relative to the baseline: -20 + 12 = -8, so a 40-pixel drawable sets
            // ascent -28 and descent 12.
            val textCenterY = ascent + (descent - ascent) / 2
            val drawableHeight = rect.bottom - rect.top
            val halfDrawableHeight = drawableHeight / 2
            fm.ascent = textCenterY - halfDrawableHeight
            fm.top = fm.ascent
            fm.descent = textCenterY + halfDrawableHeight
            fm.bottom = fm.descent
        }

        return rect.right
    }
}
