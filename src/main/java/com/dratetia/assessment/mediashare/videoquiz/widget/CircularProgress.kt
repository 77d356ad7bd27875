/*
 * Contract for text views that show a percentage as an arc and a "progress/total" label. An
 * implementing TextView meets setText and invalidate with its inherited methods.
 * CircularProgressHelper holds the shared logic: it builds two round-capped stroke paints from
 * styled attributes, turns progress and total into a clamped percentage, and stores that
 * percentage and redraws only when it changes.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet

import com.dratetia.assessment.R
import com.dratetia.assessment.mediashare.videoquiz.extensions.dpToPx

interface CircularProgress {

    fun setText(text: CharSequence)

    fun invalidate()

    fun setProgress(progress: Int)

    var percentage: Int
    var scaledStrokeWidth: Int
    var backgroundPaint: Paint?
    var progressPaint: Paint?

    fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) =
        CircularProgressHelper.initAttributes(this, context, attrs, defStyleAttr)

    companion object CircularProgressHolder

    object CircularProgressHelper {
        @SuppressWarnings("TooGenericExceptionCaught")
        fun initAttributes(
            circularProgress: CircularProgress,
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
        ) {

            // The stroke width is fixed at 8dp and must be set before the paints below read it.
            circularProgress.scaledStrokeWidth = context.dpToPx(8f).toInt()

            // Parse the attributes
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.CircularProgressView,
                defStyleAttr, 0
            )

            // These defaults stay in effect when an attribute is absent or when reading it throws.
            val defaultBackgroundColor = 0xFFC7C7C7.toInt()
            val defaultProgressColor = 0xFF008638.toInt()
            var backgroundColor: Int = defaultBackgroundColor
            var progressColor: Int = defaultProgressColor
            try {
                backgroundColor =
                    a.getColor(R.styleable.CircularProgressView_backgroundArcColor, backgroundColor)
                progressColor =
                    a.getColor(R.styleable.CircularProgressView_progressArcColor, progressColor)
            } catch (t: Throwable) {
            }
            // Runs after the swallowed exception too, so the TypedArray is always recycled.
            a.recycle()

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = backgroundColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = circularProgress.scaledStrokeWidth.toFloat()
            paint.strokeCap = Paint.Cap.ROUND
            circularProgress.backgroundPaint = paint

            // Identical to the background paint except for its colour.
            val p = Paint(Paint.ANTI_ALIAS_FLAG)
            p.color = progressColor
            p.style = Paint.Style.STROKE
            p.strokeWidth = circularProgress.scaledStrokeWidth.toFloat()
            p.strokeCap = Paint.Cap.ROUND
            circularProgress.progressPaint = p
        }

        fun updatePercentage(circularProgress: CircularProgress, value: Int) {
            // Skips the store and the redraw when the value is unchanged.
            if (value != circularProgress.percentage) {
                circularProgress.percentage = value
                circularProgress.invalidate()
            }
        }

        fun setTextProgress(circularProgress: CircularProgress, progress: Int, total: Int) {
            // total must be nonzero because this is integer division, and the result truncates, so
            // 1/3 gives 33. The clamp below turns 5/4 (125) into 100, while the label still reads
            // "5/4".
            val percentage = progress * 100 / total
            circularProgress.setText("$progress/$total")
            circularProgress.setProgress(Math.min(Math.max(0, percentage), 100))
        }
    }
}
