/*
 * Drawable that fills its bounds with a solid paint, then draws thin anti-aliased lines along the
 * bottom edge and, when enabled, the top edge. Only the bottom line can be toggled from outside,
 * and toggling it redraws at once.
 */
package com.dratetia.study.accessibility

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

//Draw Top and bottom Border or Lines
class TopBottomLineDrawable(private val context: Context) : Drawable() {

    private var startX = 0f
    private var showBottomLine = true
    private var showTopLine = false
    private var showFill = true
    /**
     * One dp converted to pixels, used both as the stroke width and to inset the lines. On a
     * density 2.0 screen this is 2 px.
     */
    private val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFDDDDDD.toInt()
        style = Paint.Style.STROKE
        strokeWidth = this@TopBottomLineDrawable.strokeWidth
        strokeCap = Paint.Cap.ROUND
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.FILL
    }

    fun setShowBottomLine(show: Boolean) {
        showBottomLine = show
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        val right = bounds.right.toFloat()
        val left = bounds.left.toFloat()
        if (showFill) {
            canvas.drawRect(left,top,right,bottom,fillPaint)
        }
        if (showBottomLine) {
            // Half a stroke is taken off so the whole line stays inside the bounds. With bottom
            // 100 and a 2 px stroke, the line is centred at y 99 and covers 98 to 100.
            val y = bottom - strokeWidth / 2
            canvas.drawLine(startX, y, right, y, linePaint)
        }
        if (showTopLine) {
            val y = top + strokeWidth / 2
            canvas.drawLine(left, y, right, y, linePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        linePaint.alpha = alpha
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) = Unit

    /**
     * Reports the line paint's alpha, which setAlpha always keeps equal to the fill paint's.
     */
    override fun getAlpha(): Int = linePaint.alpha

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
