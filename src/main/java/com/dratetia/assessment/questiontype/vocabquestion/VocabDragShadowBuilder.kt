/*
 * Builds the shadow shown while a vocab term is dragged: the platform first asks
 * onProvideShadowMetrics for the box size and touch point, then has onDrawShadow paint a light
 * grey box with the term in black.
 */
package com.dratetia.assessment.questiontype.vocabquestion

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.view.View

/**
 * Drag shadow for a vocab term: the term's text in a box of (right - left) by (bottom - top)
 * pixels, held at its centre.
 */
class VocabDragShadowBuilder(
    v: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    private val text: String?
) : View.DragShadowBuilder(v) {
    /**
     * Each side is clamped to at least one pixel, so the box never has zero or negative size; left
     * 10 and right 4 give a width of 1.
     */
    private val shadowWidth = Math.max(1, right - left)
    private val shadowHeight = Math.max(1, bottom - top)
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
        // Text height follows box height, so a 50 pixel box gets 40 pixel text.
        textSize = shadowHeight * 0.8f
    }

    override fun onProvideShadowMetrics(size: Point, touch: Point) {
        size.set(shadowWidth, shadowHeight)
        touch.set(shadowWidth / 2, shadowHeight / 2)
    }

    override fun onDrawShadow(canvas: Canvas) {
        canvas.drawRect(0f, 0f, shadowWidth.toFloat(), shadowHeight.toFloat(), boxPaint)
        // Centres the text vertically: ascent is negative and descent positive, so subtracting
        // their half-sum from the middle moves the baseline down by half the glyph height.
        val baseline = shadowHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text ?: "", shadowWidth / 2f, baseline, textPaint)
    }
}
