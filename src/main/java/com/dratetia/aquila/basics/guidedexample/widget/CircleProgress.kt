/*
 * Draws a bordered circle and, inside it, a filled circle whose radius grows with a percentage
 * progress. The colors come from styled attributes read in init. onLayout caches the width, and
 * setProgress stores the value and invalidates the view so that onDraw repaints.
 */
package com.dratetia.aquila.basics.guidedexample.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dratetia.aquila.basics.R

class CircleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Border thickness in pixels. It is also subtracted from the radius, so the stroke, which is
     * centered on the radius, stays inside the view.
     */
    private val strokeWidth = 4f
    private val borderPaint = Paint()
    private val fillPaint = Paint()
    private var progress = 0
    private var width = 0

    /**
     * sets the fill progress in percent and redraws the circle
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = getWidth()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Both center coordinates come from the width, so height is never consulted. With width
        // 100, cx = cy = 50 and radius = 46, so the stroke spans 44 to 48, inside the 50-pixel
        // half width.
        val cx = (width / 2).toFloat()
        val cy = (width / 2).toFloat()
        val radius = (width / 2).toFloat() - strokeWidth

        canvas.drawCircle(cx, cy, radius, borderPaint)
        // Zero progress skips the fill. Otherwise the fill radius scales linearly: 50 percent at
        // width 100 gives 46 * 0.5 = 23.
        if (progress != 0) {
            val progressRadius = (width / 2).toFloat() - strokeWidth

            canvas.drawCircle(
                cx, cy,
                progressRadius * (progress / 100f),
                fillPaint
            )
        }
    }

    init {
        // Both colors fall back to the same R.color.circle_progress when the attribute is absent.
        // The TypedArray is recycled once both colors are read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
        val fillColor = typedArray.getColor(
            R.styleable.CircleProgress_circle_progress_filled_color,
            ContextCompat.getColor(context, R.color.circle_progress)
        )
        val borderColor = typedArray.getColor(
            R.styleable.CircleProgress_circle_progress_border_color,
            ContextCompat.getColor(context, R.color.circle_progress)
        )
        typedArray.recycle()
        borderPaint.color = borderColor
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = strokeWidth

        fillPaint.color = fillColor
        fillPaint.style = Paint.Style.FILL
    }
}
