/*
 * Draws a filled circular bullet in a text line's leading margin and reserves space for it.
 * drawLeadingMargin paints the bullet only on the line where the span begins. While drawing, it
 * switches the shared Paint to fill style and, when requested, to the bullet color, then restores
 * both.
 */
package com.dratetia.altair.sdk.view.adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * radius has no default and falls back to 15 when null. useColor defaults to true only for a color
 * other than black, so a black bullet keeps the paint's current color.
 */
class LeadingMarginBullet(
        private val indent: Int = 2,
        private val color: Int = Color.BLACK,
        private val useColor: Boolean = color != Color.BLACK,
        private val radius: Float?
) : LeadingMarginSpan {

    private val circlePath: Path by lazy(LazyThreadSafetyMode.NONE) { Path() }

    private fun markerX(x: Int, dir: Int): Float {
        return (x + indent + dir * getRadius()).toFloat()
    }

    private fun markerY(top: Int, bottom: Int): Float {
        return (top + bottom) / 2.0f
    }

    override fun drawLeadingMargin(
            canvas: Canvas,
            paint: Paint,
            x: Int,
            dir: Int,
            top: Int,
            baseline: Int,
            bottom: Int,
            text: CharSequence,
            start: Int,
            end: Int,
            first: Boolean,
            layout: Layout
    ) {
        val spanned = text as Spanned
        val spanStart = spanned.getSpanStart(this)

        // Wrapped lines after the first still get the margin from getLeadingMargin but no bullet.
        if (spanStart == start) {
            val cachedStyle: Paint.Style = paint.style
            val cachedColor = if (useColor) paint.color else 0

            if (useColor) {
                paint.color = color
            }

            paint.style = Paint.Style.FILL

            if (canvas.isHardwareAccelerated) {
                // Hardware-accelerated canvases draw the bullet as a path moved to the marker position
                circlePath.addCircle(0F, 0F, 1.2F * getRadius(), Path.Direction.CW)
                val x = markerX(x, dir)
                val y = markerY(top, bottom)
                val undoTransaction = canvas.save()
                canvas.translate(x, y)
                try {
                    canvas.drawPath(circlePath, paint)
                } finally {
                    canvas.restoreToCount(undoTransaction)
                }
            } else {
                val mx = markerX(x, dir)
                val my = markerY(top, bottom)
                canvas.drawCircle(mx, my, getRadius(), paint)
            }

            if (useColor) {
                paint.color = cachedColor
            }

            paint.style = cachedStyle
        }
    }

    override fun getLeadingMargin(first: Boolean): Int {
        // For example, indent 30 and radius 8 give 2 * 8 + 30 * 2 = 76 pixels, and the marker
        // centre sits at x + 30 + 8 for dir 1.
        return (2 * getRadius() + indent * 2).toInt()
    }

    private fun getRadius(): Float {
        return radius ?: 15f
    }
}
