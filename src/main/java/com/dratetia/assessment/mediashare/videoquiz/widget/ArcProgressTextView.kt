/*
 * Draws a half-circle progress gauge behind the view's text, with an optional star bitmap at the
 * end of the progress. CircularProgress.CircularProgressHelper sets up the paints, stroke width
 * and percentage, and calls invalidate when the percentage changes. onMeasure fixes the height at
 * half the width plus the inset. onSizeChanged fits a square arc rectangle across the width, so
 * only its upper half is visible. onDraw paints the upper half in the background colour, then the
 * progress arc clockwise from the left end, and then the text on top.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.videoquiz.extensions.dpToPx

/**
 * A text view that draws a semicircular progress arc, optionally with a star
 * marking the end of the progress.
 * The background arc is not drawn at 100% and the progress arc is not drawn at 0%.
 */
class ArcProgressTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), CircularProgress {

    override var backgroundPaint: Paint? = null
    override var progressPaint: Paint? = null
    override var scaledStrokeWidth: Int = 0
    override var percentage = 0

    private val arcBounds = RectF()
    private var starBounds = RectF()

    private var starBitmap: Bitmap? = null
    private var starSize: Int = 0
    private var showStar = false

    /**
     * Half of the larger of star size and stroke width, so neither the star nor the stroke is
     * clipped at the edges; with a 32dp star and an 8dp stroke the inset is 16dp.
     */
    private val strokeInset: Int
        get() = Math.max(starSize, scaledStrokeWidth) / 2

    init {
        initAttributes(context, attrs, defStyleAttr)
        starSize = dpToPx(32f).toInt()
        // If decoding fails, starBitmap stays null and onDraw skips the star.
        try {
            starBitmap = BitmapFactory.decodeResource(
                resources,
                R.drawable.ic_studytools_star_with_border_36dp
            )
        } catch (throwable: Throwable) {
        }
    }

    override fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) =
        CircularProgress.CircularProgressHelper.initAttributes(this, context, attrs, defStyleAttr)

    fun setProgressText(progress: Int, total: Int) =
        CircularProgress.CircularProgressHelper.setTextProgress(this, progress, total)

    override fun setProgress(percentage: Int) =
        CircularProgress.CircularProgressHelper.updatePercentage(this, percentage)

    /**
     * Redraws only when the value actually changes.
     */
    fun setShowStar(value: Boolean) {
        if (showStar != value) {
            showStar = value
            invalidate()
        }
    }

    @SuppressWarnings("NestedBlockDepth", "MagicNumber")
    override fun onDraw(canvas: Canvas?) {
        // At 100% the progress arc covers the whole half circle, so the background arc is skipped.
        if (percentage != 100) {
            backgroundPaint?.let { canvas?.drawArc(arcBounds, 180f, 180f, false, it) }
        }

        if (percentage != 0) {
            // Integer math truncates: 50% gives 90°, and 33% gives 5940 / 100 = 59°.
            val sweepAngle = percentage * 180 / 100
            progressPaint?.let { canvas?.drawArc(arcBounds, 180f, sweepAngle.toFloat(), false, it) }

            if (showStar && starBitmap != null) {
                // cx also serves as the vertical centre, because the arc rectangle is square with
                // centre (w/2, w/2).
                val cx = width / 2
                // Matches the arc's radius, so the star's centre sits on the stroke line.
                val outerRadius = cx - strokeInset

                // The arc starts at 180° (the left end), and canvas angles grow clockwise with y
                // pointing down; so 50% gives 270°, where sin = -1, and places the star at the
                // top, (cx, cx - r).
                val angle = Math.toRadians(sweepAngle + 180.toDouble())
                val cos = Math.cos(angle)
                val sin = Math.sin(angle)

                val sx = cx + outerRadius * cos
                val sy = cx + outerRadius * sin

                // Each edge is truncated to a whole pixel.
                starBounds.left = (sx - starSize / 2).toInt().toFloat()
                starBounds.top = (sy - starSize / 2).toInt().toFloat()
                starBounds.right = (sx + starSize / 2).toInt().toFloat()
                starBounds.bottom = (sy + starSize / 2).toInt().toFloat()

                canvas?.drawBitmap(starBitmap!!, null, starBounds, null)
            }
        }
        // The text is drawn last so it sits above both arcs.
        super.onDraw(canvas)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // A 200px width with a 16px inset gives a height of 116px, enough for the upper half plus
        // room for the stroke and star.
        val height = width / 2 + strokeInset
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Each side is w - 2 * inset long, so the arc fills the width and its bottom half falls
        // below the measured height.
        arcBounds.top = strokeInset.toFloat()
        arcBounds.left = strokeInset.toFloat()
        arcBounds.bottom = (w - strokeInset).toFloat()
        arcBounds.right = (w - strokeInset).toFloat()
    }
}
