/*
 * Custom view that draws a ring: a full background circle, a secondary arc and a primary arc that
 * both start at the top, and an optional bitmap centered inside. Colors, stroke width, icon and
 * both progress values come from styled attributes in init. Progress is given as a percentage,
 * stored as degrees, and each change schedules a redraw. onMeasure makes the view square and
 * places the arc rectangles at an inset from the top-left corner; onSizeChanged then recenters
 * them inside the padding, and onDraw uses whichever ran last.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.dratetia.ada.notebook.R
import kotlin.math.min

class CircularProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var progressRect = RectF()
    private var secondaryRect = RectF()
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Holds the attribute value in pixels as getDimension returns it, and is used unchanged as the
     * paint's stroke width.
     */
    private var strokeWidth = DEFAULT_STROKE_WIDTH
    /**
     * updatePaints replaces this with strokeWidth converted as if it were in dp; for example, a
     * width of 20 at density 2 gives an inset of 40.
     */
    private var strokeInset = DEFAULT_STROKE_WIDTH

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val secondaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var backgroundColor = 0
    private var progressColor = 0
    private var secondaryColor = 0

    private var drawable: Bitmap? = null

    var progress: Int = 0
        set(value) {
            if (field != value) {
                // The stored value is in degrees, so the getter returns degrees: setting 25 stores
                // 90.
                field = value.toDegrees()
                postInvalidate()
            }
        }

    var secondaryProgress: Int = 0
        set(value) {
            if (field != value) {
                field = value.toDegrees()
                postInvalidate()
            }
        }

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.CircularProgressBar,
            defStyleAttr,
            0
        )

        strokeWidth = array.getDimension(
            R.styleable.CircularProgressBar_circular_strokeWidth,
            DEFAULT_STROKE_WIDTH
        )

        backgroundColor = array.getColor(
            R.styleable.CircularProgressBar_circular_background_color,
            Color.LTGRAY
        )

        progressColor = array.getColor(
            R.styleable.CircularProgressBar_circular_progress_color,
            Color.MAGENTA
        )

        secondaryColor = array.getColor(
            R.styleable.CircularProgressBar_circular_secondary_progress_color,
            Color.LTGRAY
        )

        // When the attribute is missing the id is -1; onDraw skips the bitmap whenever decoding
        // leaves drawable null.
        val icon = array.getResourceId(R.styleable.CircularProgressBar_circular_drawable, -1)

        drawable = BitmapFactory.decodeResource(resources, icon)

        // Goes through the setter, so the attribute is read as a percentage and stored in degrees;
        // the current value is the default.
        progress = array.getInteger(R.styleable.CircularProgressBar_circular_progress, progress)
        secondaryProgress =
            array.getInteger(R.styleable.CircularProgressBar_circular_secondary_progress, secondaryProgress)

        // Must follow the attribute reads, because it turns strokeWidth into strokeInset and
        // copies the colors into the paints.
        updatePaints()
        array.recycle()
    }

    private fun Int.toDegrees(): Int {
        // Integer math truncates: 33 percent gives 33 * 360 / 100 = 118 degrees, and values above
        // 100 go past a full turn.
        return this * 360 / 100
    }

    // Centers a square of the smaller side inside the padded view bounds.
    private fun updateRects() {
        // Uses the size recorded by onSizeChanged; for example, 300x200 gives min 200 and
        // horizontalAdjust 50.
        val min = Math.min(width, height)

        val horizontalAdjust = (width - min) / 2
        val verticalAdjust = (height - min) / 2
        val left = (paddingLeft + horizontalAdjust).toFloat()
        val top = (paddingTop + verticalAdjust).toFloat()
        val right = getWidth().toFloat() - (paddingRight + horizontalAdjust)
        val bottom = getHeight().toFloat() - (paddingBottom + verticalAdjust)

        // The inset uses this view's converted stroke width.
        progressRect = RectF(
            left + strokeInset,
            top + strokeInset,
            right - strokeInset,
            bottom - strokeInset
        )

        secondaryRect = RectF(
            left + strokeInset,
            top + strokeInset,
            right - strokeInset,
            bottom - strokeInset
        )
    }

    private fun updatePaints() {
        // The converted width becomes this view's inset of the arc rectangles
        strokeInset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            strokeWidth,
            resources.displayMetrics
        )

        backgroundPaint.color = backgroundColor
        progressPaint.color = progressColor
        secondaryPaint.color = secondaryColor

        setupDefaultPaint(backgroundPaint)
        setupDefaultPaint(progressPaint)
        setupDefaultPaint(secondaryPaint)
    }

    private fun setupDefaultPaint(paint: Paint) {
        paint.style = Paint.Style.STROKE
        // All three paints share this width; a stroke is centered on the arc's path, so half of it
        // falls outside the rectangle.
        paint.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        // The draw order sets the layering, with the primary arc on top; 270 degrees is the top of
        // the circle, since Canvas angles run clockwise from three o'clock.
        canvas.drawArc(progressRect, 0f, 360f, false, backgroundPaint)
        canvas.drawArc(progressRect, 270f, secondaryProgress.toFloat(), false, secondaryPaint)
        canvas.drawArc(secondaryRect, 270f, progress.toFloat(), false, progressPaint)

        if (drawable != null) {
            // Centers the bitmap on progressRect; for example, a left of 40, a width of 200 and a
            // bitmap 48 wide give x = 40 + 100 - 24 = 116.
            val x =
                (progressRect.left + progressRect.width() / 2 - drawable!!.width / 2)
            val y =
                (progressRect.top + progressRect.width() / 2 - drawable!!.height / 2)
            canvas.drawBitmap(drawable!!, x, y, backgroundPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // getDefaultSize takes the spec size under AT_MOST and EXACTLY, and the suggested minimum
        // under UNSPECIFIED.
        val desiredHeight = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val desiredWidth = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        // The measured size adds the inset on both sides of the smaller offered side, so it can be
        // larger than the parent offered: 200x300 with an inset of 40 measures 280x280.
        val size = min(desiredHeight, desiredWidth).toFloat()
        setMeasuredDimension(
            (2 * strokeInset + size).toInt(),
            (2 * strokeInset + size).toInt()
        )
        // Places both rectangles at the inset from the top-left corner, without padding;
        // onSizeChanged may replace them after layout.
        progressRect.set(strokeInset, strokeInset, (size + strokeInset), size + strokeInset)
        secondaryRect.set(strokeInset, strokeInset, (size + strokeInset), size + strokeInset)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Records the new size and recomputes the rectangles, overriding the ones onMeasure
        // placed.
        this.width = w
        this.height = h
        updateRects()
    }

    companion object {
        /**
         * Used when the attribute is absent: 20 pixels of stroke, which updatePaints turns into an
         * inset of 20 dp.
         */
        private var DEFAULT_STROKE_WIDTH = 20f
    }
}
