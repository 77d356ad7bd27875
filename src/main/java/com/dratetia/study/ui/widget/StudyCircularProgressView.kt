/*
 * Draws a 270-degree gauge arc with a gap at the bottom, filled in proportion to correctCard out
 * of totalCard. On top it draws a large headline text, a caption, and the labels 0 and the total
 * near the arc ends. Sizes, offsets and the caption come from resources in init, and colours are
 * resolved from theme attributes on every draw. onDraw recomputes the progress, then calls the
 * helpers in a fixed order: the arc first, then the texts on top. Both texts must be non-null
 * whenever the view draws.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.dratetia.study.R
import com.dratetia.study.model.ext.getColorFromAttribute

/**
 * Draws circular arc progress bar.
 */
class StudyCircularProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Arc thickness in pixels, set from 12dp in init. It is also the inset of the arc's bounding
     * box.
     */
    private var strokeWidth = 0
    private var startAngle = 0f
    private var sweepRange = 0f
    private var backgroundArcColor = 0
    /**
     * Numerator of the progress fraction. onDraw reads it together with totalCard.
     */
    var correctCard = 0
        set(value) {
            if (field != value) {
                field = value
            }
        }
    var totalCard = 0
        set(value) {
            if (field != value) {
                field = value
            }
        }
    /**
     * Derived in onDraw as sweepRange scaled by progressPercent / maxProgress.
     */
    private var sweepAngle = 0f
    private var maxProgress = 100f
    /**
     * Computed in onDraw from the two counts. It is NaN when both counts are zero.
     */
    private var progressPercent = 0f
    private var textSize = 0f
    private var largeTextSize = 0f
    private var leftPointOffset = 0f
    private var endHeightOffset = 0f
    private var startHeightOffset = 0f
    var mFirstText: String? = ""
        set(value) {
            if (field != value) {
                field = value
            }
        }
    var mSecondText: String? = ""
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * Converts dp to pixels, rounding half away from zero. At density 2.0, 12dp gives 24 + 0.5 =
     * 24.5, truncated to 24. -3dp gives -6 - 0.5 = -6.5, truncated toward zero to -6.
     */
    private fun dpToPx(dp: Float): Int {
        val density = resources.displayMetrics.density
        val roundFactor = if (dp >= 0) 1 else -1
        return (density * dp + roundFactor * 0.5f).toInt()
    }

    /**
     * Draws only the plain track over the full range. onDraw uses it when there is no progress to
     * show.
     */
    private fun drawBackgroundArc(canvas: Canvas, rectF: RectF) {
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        paint.isAntiAlias = true
        paint.color = backgroundArcColor
        paint.strokeCap = Paint.Cap.ROUND
        canvas.drawArc(rectF, startAngle, sweepRange, false, paint)
    }

    /**
     * First paints the whole track with the incorrect-colour gradient, then overlays the
     * correct-colour gradient over sweepAngle from the same start. The rest of the track therefore
     * shows in the incorrect colours.
     */
    private fun drawProgressArc(canvas: Canvas, rectF: RectF) {
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        // A horizontal gradient from x 0 to the view's right coordinate, with its centre colour at
        // 63 percent of the way.
        val linearGradient = LinearGradient(
            0f,
            0f,
            right.toFloat(), 0f,
            intArrayOf(
                context.getColorFromAttribute(R.attr.studyWidgetRecentProgressIncorrectArcStartColor
                ),
                context.getColorFromAttribute(R.attr.studyWidgetRecentProgressIncorrectArcCenterColor
                ), context.getColorFromAttribute(R.attr.studyWidgetRecentProgressIncorrectArcEndColor
                )
            ),
            floatArrayOf(0.0f, 0.63f, 1.0f),
            Shader.TileMode.CLAMP
        )
        paint.shader = linearGradient
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        canvas.drawArc(rectF, startAngle, sweepRange, false, paint)
        paint.color = Color.BLUE
        val transparentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        transparentPaint.color = Color.WHITE
        transparentPaint.style = Paint.Style.STROKE
        transparentPaint.strokeWidth = strokeWidth.toFloat()
        Log.e("mcurrentanglesize", "" + sweepAngle)
        // This gradient runs vertically, from y equal to right up to y 0, so its start colour lies
        // at the bottom.
        val linearGradient1 = LinearGradient(
            0f,
            right.toFloat(),
            0f,
            0f,
            intArrayOf(
                context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectArcStartColor),
                context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectArcCenterColor),
                context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectArcEndColor)
            ),
            floatArrayOf(0.0f, 0.63f, 1.0f),
            Shader.TileMode.CLAMP
        )
        paint.shader = linearGradient1
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint)
    }

    /**
     * Draws totalCard in bold at the smaller text size, centred on its x coordinate.
     */
    private fun drawTotalCardCount(canvas: Canvas, textWidth: Float) {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color =
            context.getColorFromAttribute(R.attr.studyWidgetRecentProgressEndTextColor)
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = textSize
        paint.isFakeBoldText = true
        val textBounds = Rect()
        val endStep = totalCard.toString()
        paint.getTextBounds(endStep, 0, endStep.length, textBounds)
        canvas.drawText(endStep, height - endHeightOffset, textWidth, paint)
    }

    /**
     * Centres mFirstText on the given x. The baseline is at two fifths of the height plus half the
     * text's bounds height, all in integer math. For example, height 300 and bounds 40 give 120 +
     * 20 = 140.
     */
    private fun drawCorrectCountText(canvas: Canvas, width: Float) {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color =
            context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectCountTextColor)
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = largeTextSize
        paint.isFakeBoldText = true
        val textBounds = Rect()
        // Throws if mFirstText is null at draw time.
        val firstText = mFirstText!!
        paint.getTextBounds(firstText, 0, firstText.length, textBounds)
        canvas.drawText(
            mFirstText!!,
            width,
            (textBounds.height() / 2 + height * 2 / 5).toFloat(),
            paint
        )
    }

    /**
     * Puts the caption below the headline. The baseline is at half the height, plus half its
     * bounds, plus its full bounds height from measureTextHeight. For example, height 300 and
     * bounds 40 give 150 + 20 + 40 = 210.
     */
    private fun drawSecondText(canvas: Canvas, width: Float) {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color =
            context.getColorFromAttribute(R.attr.studyWidgetRecentProgressCorrectTextColor)
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = largeTextSize
        val textBounds = Rect()
        val secondText = mSecondText!!
        paint.getTextBounds(secondText, 0, secondText.length, textBounds)
        canvas.drawText(
            mSecondText!!,
            width,
            (height / 2 + textBounds.height() / 2 + measureTextHeight(
                mSecondText,
                largeTextSize
            )),
            paint
        )
    }

    /**
     * Draws the literal 0 near the arc's start. It is offset right from the stroke inset by
     * leftPointOffset and up from the bottom edge by startHeightOffset.
     */
    private fun drawZeroLabel(canvas: Canvas, strokeWidth: Float) {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color =
            context.getColorFromAttribute(R.attr.studyWidgetRecentProgressStartTextColor)
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = textSize
        paint.isFakeBoldText = true
        val textBounds = Rect()
        val startStep = "0"
        paint.getTextBounds(startStep, 0, 1, textBounds)
        canvas.drawText(startStep, strokeWidth + leftPointOffset, height - startHeightOffset, paint)
    }

    /**
     * Returns the bounds height of the text, measured with a fresh Paint that has only the text
     * size set. A null text throws.
     */
    private fun measureTextHeight(text: String?, textSize: Float): Float {
        val paint = Paint()
        paint.textSize = textSize
        val textBounds = Rect()
        paint.getTextBounds(text!!, 0, text.length, textBounds)
        return textBounds.height().toFloat()
    }

    init {
        strokeWidth = dpToPx(12f)
        // Canvas angles are in degrees clockwise from the 3 o'clock position. Starting at 135 and
        // sweeping 270 runs from the lower left, over the top, to the lower right.
        startAngle = 135f
        sweepRange = 270f
        backgroundArcColor = context.getColorFromAttribute(R.attr.studyWidgetRecentProgressBackgroundArcColor
        )
        textSize = resources.getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_text_size).toFloat()
        largeTextSize = resources.getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_text_large_size).toFloat()
        leftPointOffset = resources.getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_start_left_point_text).toFloat()
        startHeightOffset = resources.getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_start_height_point_text).toFloat()
        endHeightOffset = resources.getDimensionPixelSize(R.dimen.study_summary_circle_progressbar_end_height_point_text).toFloat()
        // The caption defaults to a string resource, while mFirstText starts empty until the
        // caller sets it.
        mSecondText = resources.getString(R.string.study_practice_summary_header_correct)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For example, correctCard 6 and totalCard 8 give 75 percent, so sweepAngle is 270 * 0.75
        // = 202.5 degrees. If both counts are 0, the float division yields NaN, which the branch
        // below sends to the plain arc.
        progressPercent = (correctCard * 100.0f / totalCard)
        Log.e("currentProgress12", "" + correctCard + totalCard)
        sweepAngle = sweepRange * (progressPercent / maxProgress)
        Log.e("currentProgress", "" + progressPercent)
        // The bounding box is a square sized from the width alone, inset by strokeWidth on every
        // side so the thick stroke stays inside. centerX * 2 loses one pixel on odd widths.
        val centerX = width / 2
        val rectF = RectF()
        rectF.left = strokeWidth.toFloat()
        rectF.top = strokeWidth.toFloat()
        rectF.right = (centerX * 2 - strokeWidth).toFloat()
        rectF.bottom = (centerX * 2 - strokeWidth).toFloat()
        // Zero or NaN progress draws only the plain track; any other value draws the two-layer
        // arc.
        if (progressPercent == 0.0f || progressPercent.isNaN()) {
            drawBackgroundArc(canvas, rectF)
            Log.e("currentProgress1", "" + progressPercent)
        } else {
            drawProgressArc(canvas, rectF)
            Log.e("currentProgress2", "" + progressPercent)
        }
        // The texts are drawn after the arc so they sit on top of it.
        drawCorrectCountText(canvas, centerX.toFloat())
        drawSecondText(canvas, centerX.toFloat())
        drawZeroLabel(canvas, strokeWidth.toFloat())
        drawTotalCardCount(canvas, rectF.right)
    }
}
