/*
 * Draws a row background as a drawable: a filled rectangle across its bounds, then a 1dp line
 * along the bottom and, if enabled, one along the top. The background and bottom line start on and
 * the top line starts off. setShowBottomLine and setStartInset change the flags, and setAlpha
 * fades both paints together.
 */
package com.dratetia.study.ui.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

class DividerDrawable(context: Context) : Drawable() {

    private val linePaint: Paint
    private val fillPaint: Paint
    private val strokeWidth: Float
    private var startInset = 0f
    private var showTopLine = false
    private var showBottomLine = true
    private var showBackground = true

    init {
        val resources = context.resources
        // Converts 1dp to pixels for the current density, for example 2f on a density-2.0 screen.
        // The same value sets the stroke width and the half-stroke offsets in draw.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The ARGB literal exceeds Int range, so Kotlin types it as Long, and toInt() wraps it
            // to the signed Int that Paint expects.
            color = 0xffdddddd.toInt()
            style = Paint.Style.STROKE
            strokeWidth = this@DividerDrawable.strokeWidth
            strokeCap = Paint.Cap.ROUND
        }
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xffffffff.toInt()
            style = Paint.Style.FILL
        }
    }

    fun setShowBottomLine(showBottomLine: Boolean) {
        this.showBottomLine = showBottomLine
        invalidateSelf()
    }

    fun setStartInset(inset: Float) {
        startInset = inset
    }

    override fun draw(canvas: Canvas) {
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        val right = bounds.right.toFloat()
        val left = bounds.left.toFloat()
        // The fill is drawn first so that the lines paint over it.
        if (showBackground) {
            canvas.drawRect(left, top, right, bottom, fillPaint)
        }
        if (showBottomLine) {
            // Offsetting by half the stroke keeps the centered stroke inside the bounds: with
            // bottom at 100 and a 2px stroke, the line sits at y 99 and covers 98 to 100.
            val yStart = bottom - strokeWidth / 2
            // Starts at x = startInset in canvas coordinates, not relative to bounds.left.
            canvas.drawLine(startInset, yStart, right, yStart, linePaint)
        }
        if (showTopLine) {
            val yStart = top + strokeWidth / 2
            canvas.drawLine(left, yStart, right, yStart, linePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        linePaint.alpha = alpha
        fillPaint.alpha = alpha
        invalidateSelf()
    }
    /**
     * Reports only the line paint's alpha; setAlpha keeps both paints equal.
     */
    override fun getAlpha() = linePaint.alpha
    override fun getOpacity() = PixelFormat.TRANSLUCENT
    override fun setColorFilter(colorFilter: ColorFilter?) {}
}
