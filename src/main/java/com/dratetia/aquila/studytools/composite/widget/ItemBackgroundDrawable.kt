/*
 * Draws a list row background: an optional white fill plus optional light-grey divider lines along
 * the top and bottom edges. Each setter flips a flag and invalidates, so the next draw reflects
 * it. A new instance starts filled, with only the bottom divider shown. Alpha is applied to both
 * paints together.
 */
package com.dratetia.aquila.studytools.composite.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

class ItemBackgroundDrawable(private val context: Context) : Drawable() {

    private var filled = true
    private var topDivider = false
    private var bottomDivider = true

    /**
     * One density-independent pixel in screen pixels, e.g. 3.0 at a density of 3. It sizes both
     * the stroke and the divider inset.
     */
    private var strokeWidth: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)


    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xffdddddd.toInt()
        style = Paint.Style.STROKE
        strokeWidth = this@ItemBackgroundDrawable.strokeWidth
        strokeCap = Paint.Cap.ROUND
    }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xffffffff.toInt()
        style = Paint.Style.FILL
    }

    fun setFilled(value: Boolean) {
        this.filled = value
        invalidateSelf() }


    fun setBottomDividerVisible(value: Boolean) {
        this.bottomDivider = value
        invalidateSelf() }

    fun setTopDividerVisible(value: Boolean) {
        this.topDivider = value
        invalidateSelf() }

    override fun draw(canvas: Canvas) {
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        val right = bounds.right.toFloat()
        val left = bounds.left.toFloat()

        // The fill is painted first so the dividers land on top of it.
        if (filled) {
            canvas.drawRect(left, top, right, bottom, fillPaint)
        }
        // A stroke is centred on its path, so raising the line by half its width keeps it inside
        // the bounds. With a 3px stroke it sits at bottom minus 1.5 and covers bottom minus 3 to
        // bottom.
        if (bottomDivider) {
            canvas.drawLine(
                    0f,
                    bottom - strokeWidth / 2,
                    right,
                    bottom - strokeWidth / 2,
                    linePaint)
        }
        if (topDivider) {
            canvas.drawLine(left, top + strokeWidth / 2, right, top + strokeWidth / 2, linePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        linePaint.setAlpha(alpha)
        fillPaint.setAlpha(alpha)
        invalidateSelf()
    }

    /**
     * Reads the line paint only; setAlpha keeps both paints at the same alpha.
     */
    override fun getAlpha(): Int {
        return linePaint.alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // no impl
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
