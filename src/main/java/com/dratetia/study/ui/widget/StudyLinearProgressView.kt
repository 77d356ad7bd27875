/*
 * Draws one horizontal bar split into learned, started and unstarted segments. Each segment wide
 * enough gets a round count badge and a label above it. Assigning studyDeckOverallProgress caches
 * the three counts and their sum and sets the accessibility text. It does not invalidate the view,
 * so StudyOverallProgressView calls invalidate after assigning. onDraw turns the counts into
 * segment widths, then draws the segments from left to right, using gradients for the first two
 * and a flat colour for the last. All dimensions and paints are read from resources and theme
 * attributes once, at construction.
 */
package com.dratetia.study.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeckOverallProgress
import com.dratetia.study.model.ext.getColorFromAttribute

class StudyLinearProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Null or equal values are ignored. The counts are copied into fields so that onDraw does not
     * need the model.
     */
    var studyDeckOverallProgress: StudyDeckOverallProgress? = null
        set(value) {
            if (value != null && field != value) {
                field = value
                learnedCount = value.learnedCardsCount
                startedCount = value.startedCardsCount
                unstartedCount = value.unStartedCardsCount
                // The total is the sum of the three counts, not a separate model field; for
                // example, 2, 3 and 5 give 10. onDraw divides the width by it.
                totalCount = learnedCount + startedCount + unstartedCount
                contentDescription = resources.getString(
                    R.string.a11y_study_deck_item_progress_description,
                    value.learnedCardsCount,
                    value.startedCardsCount,
                    value.unStartedCardsCount
                )
            }
        }

    private var learnedCount = 0
    private var startedCount = 0
    private var unstartedCount = 0
    private var totalCount = 0

    private val circleRadius =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_radius)
            .toFloat()
    private val circleStroke =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_stroke)
            .toFloat()

    private val circleMargin =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_margin)
            .toFloat()
    /**
     * The full footprint of a badge, including its ring and margin. A segment must be wider than
     * this to get a badge and label; for example, radius 10, stroke 2 and margin 3 give 30px.
     */
    private val circleDiameter = (circleRadius + circleStroke + circleMargin) * 2
    private val circleTextSize =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_text_size)
            .toFloat()
    private val circleSpacing =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_circle_spacing)
            .toFloat()
    private val linearPaddingTop =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_padding_top)
            .toFloat()
    private val linearHeight =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_height)
            .toFloat()
    private val linearCornerWidth =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_corner_width)
            .toFloat()
    private val linearDividerSpace =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_divider_space)
            .toFloat()
    private val linearTextSize =
        resources.getDimensionPixelSize(R.dimen.study_deck_list_item_progressbar_linear_text_size)
            .toFloat()

    /**
     * Shared by all three segments. Its shader, colour and style are reassigned for each segment
     * in onDraw and changed again by drawCountBadge, so each segment must set the paint before it
     * draws.
     */
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paints the inside of a badge in the window background. The larger disc underneath, drawn
     * with the segment's paint, then shows only as a ring of width circleStroke.
     */
    private val circlePaint: Paint = Paint().apply {
        color = context.getColorFromAttribute(R.attr.studyWindowBackground)
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 0f
    }
    private val circleTextPaint: Paint = Paint().apply {
        color = context.getColorFromAttribute(R.attr.studyTextPrimaryColor)
        textSize = circleTextSize
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }
    private val subTextPaint: Paint = Paint().apply {
        color = context.getColorFromAttribute(R.attr.studySubTextColor)
        textSize = linearTextSize
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    /**
     * Labels sit on a fixed line at linearPaddingTop + circleDiameter + circleSpacing. Ascent is
     * negative, so subtracting half of (descent + ascent) moves the baseline down until the text's
     * vertical middle lies on that line.
     */
    private fun drawLabel(canvas: Canvas, gravityX: Float, text: String) {
        canvas.drawText(
            text,
            gravityX,
            linearPaddingTop + circleDiameter + circleSpacing - (subTextPaint.descent() + subTextPaint.ascent()) / 2,
            subTextPaint
        )
    }

    /**
     * Changes the passed paint's style to FILL_AND_STROKE with zero stroke width, and these
     * changes stay on the shared gradientPaint. It draws the outer disc in the segment paint, then
     * the inner disc, then the count centred on gravityX and gravityY.
     */
    private fun drawCountBadge(canvas: Canvas, paint: Paint, gravityX: Float, gravityY: Float, count: Int) {
        paint.apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 0f
        }
        canvas.drawCircle(
            gravityX,
            gravityY,
            circleRadius + circleStroke,
            paint
        )
        canvas.drawCircle(
            gravityX,
            gravityY,
            circleRadius,
            circlePaint
        )
        val textOffset = (circleTextPaint.descent() + circleTextPaint.ascent()) / 2
        canvas.drawText(count.toString(), gravityX, gravityY - textOffset, circleTextPaint)
    }

    /**
     * Rounded ends are half discs of width 2 * linearCornerWidth. The left one sweeps from 90° to
     * 270°, and its right bound is the absolute 2 * linearCornerWidth, so it meets the rectangle
     * only when left is 0, as in onDraw. On sides without rounding, the rectangle is pulled in by
     * half of linearDividerSpace, which leaves a full gap between neighbouring segments. Below API
     * 21 no arcs are drawn, but the rectangle is still inset.
     */
    private fun drawSegment(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, paint: Paint, addLeftRoundedCorners: Boolean = false, addRightRoundedCorners: Boolean = false) {
        if (addLeftRoundedCorners && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawArc(left, top, 2 * linearCornerWidth, bottom, 90f, 180f, true, paint)
        }
        if (addRightRoundedCorners&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawArc(right - 2 * linearCornerWidth, top, right, bottom, 270f, 180f, true, paint)
        }
        canvas.drawRect(left + if (addLeftRoundedCorners) linearCornerWidth else linearDividerSpace / 2, top,
            right - if (addRightRoundedCorners) linearCornerWidth else linearDividerSpace / 2, bottom, paint)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {

        val totalWidth = width.toFloat()

        var learnedBarWidth = 0f
        var startedBarWidth = 0f
        var unstartedBarWidth = 0f

        // Equal counts, including all zero, split the width into thirds, so cardWidth below is
        // worked out only when the counts differ.
        if (learnedCount == startedCount && startedCount == unstartedCount) {
            learnedBarWidth = totalWidth / 3f
            startedBarWidth = learnedBarWidth
            unstartedBarWidth = learnedBarWidth
        } else {
            // Neither of the two smallest segments may be narrower than 20% of the width; the
            // largest takes what is left.
            val minimumSegmentSize = totalWidth * 0.2f
            val cardWidth = totalWidth / totalCount.toFloat()

            val segmentWidths = mutableListOf(0f, 0f, 0f)

            var progressValuesMap = listOf(
                Pair(0, learnedCount),
                Pair(1, startedCount),
                Pair(2, unstartedCount)
            )
            // Sorts the pairs by count, smallest first. The first value of each pair still names
            // the original segment (0 learned, 1 started, 2 unstarted), so the widths are written
            // back to the right slots.
            progressValuesMap = progressValuesMap.toMutableList().sortedWith(
                ProgressValueComparator<Pair<Int, Int>>()
            )

            var spaceToSpare = 0f

            // The smallest count keeps its proportional width if that reaches the minimum.
            // Otherwise it is raised to the minimum, and the extra width is kept in spaceToSpare.
            if (progressValuesMap[0].second * cardWidth >= minimumSegmentSize) {
                segmentWidths[progressValuesMap[0].first] = progressValuesMap[0].second * cardWidth
            } else {
                segmentWidths[progressValuesMap[0].first] = minimumSegmentSize
                spaceToSpare =
                    minimumSegmentSize - progressValuesMap[0].second.toFloat() * cardWidth
            }

            // The extra width divided by this count is taken off the second count's share, and the
            // result is clamped to the minimum. With width 1000 and counts 1, 4 and 5: cardWidth
            // is 100 and the minimum is 200. The smallest goes from 100 to 200, leaving 100 spare.
            // The second is 400 - 100/4 = 375. With counts 0, 0 and 5, the second is 0 - 200/0 =
            // -Infinity, which is below the minimum, so it gets 200.
            if (progressValuesMap[1].second * cardWidth - (spaceToSpare) / progressValuesMap[1].second.toFloat() >= minimumSegmentSize) {
                segmentWidths[progressValuesMap[1].first] =
                    progressValuesMap[1].second * cardWidth - (spaceToSpare) / progressValuesMap[1].second.toFloat()
            } else {
                segmentWidths[progressValuesMap[1].first] = minimumSegmentSize
            }

            // The largest segment takes the remainder, so the three widths always add up to
            // totalWidth. In the example above that is 1000 - 575 = 425.
            segmentWidths[progressValuesMap[2].first] =
                totalWidth - (segmentWidths[progressValuesMap[0].first] + segmentWidths[progressValuesMap[1].first])

            learnedBarWidth = segmentWidths[0]
            startedBarWidth = segmentWidths[1]
            unstartedBarWidth = segmentWidths[2]
        }
        // The bar starts one circle radius below the top padding, and the badge centres sit half a
        // radius below the bar's top edge, so the badges overlap the bar.
        val startTop = linearPaddingTop + circleRadius
        val startBottom = startTop + linearHeight
        val circleGravityY = startTop + circleRadius / 2

        // Drawing segment 1: Learned Cards
        var startX = totalWidth - totalWidth
        var endX = startX + learnedBarWidth

        canvas?.apply {
            // The learned gradient runs from x 0 to the segment's own width, and the segment
            // starts at x 0, so the whole gradient fits in the segment.
            gradientPaint.shader =
                LinearGradient(0f, 0f, learnedBarWidth, 0f, intArrayOf(
                    context.getColorFromAttribute(R.attr.studyWidgetProgressLearnedStartColor),
                    context.getColorFromAttribute(R.attr.studyWidgetProgressLearnedCenterColor),
                    context.getColorFromAttribute(R.attr.studyWidgetProgressLearnedEndColor)
                ), floatArrayOf(0f, 0.6042f, 1f), Shader.TileMode.CLAMP)

            drawSegment(canvas, startX, startTop, endX, startBottom, gradientPaint, true, false)

            val drawXOffset = endX - startX
            if (drawXOffset > circleDiameter) {
                val gravityX = startX + drawXOffset / 2
                drawCountBadge(canvas, gradientPaint, gravityX, circleGravityY, learnedCount)
                val text = context.getString(R.string.study_linear_progress_bar_learned)
                drawLabel(canvas, gravityX, text)
            }
        }

        // Drawing segment 2: Started Cards
        startX = endX
        endX = startX + startedBarWidth

        canvas?.apply {
            // This gradient runs from x 0 to endX rather than from startX, so the segment shows
            // only the part of the gradient between startX and endX.
            gradientPaint.shader =
                LinearGradient(0f, 0f, endX, 0f, intArrayOf(
                    context.getColorFromAttribute(R.attr.studyWidgetProgressStartedStartColor),
                    context.getColorFromAttribute(R.attr.studyWidgetProgressStartedCenterColor),
                    context.getColorFromAttribute(R.attr.studyWidgetProgressStartedEndColor)
                ), floatArrayOf(0f, 0.63f, 1f), Shader.TileMode.CLAMP)

            drawSegment(canvas, startX, startTop, endX, startBottom, gradientPaint, false, false)

            val drawXOffset = endX - startX
            if (drawXOffset > circleDiameter) {
                val gravityX = startX + drawXOffset / 2
                drawCountBadge(canvas, gradientPaint, gravityX, circleGravityY, startedCount)
                val text = context.getString(R.string.study_linear_progress_bar_started)
                drawLabel(canvas, gravityX, text)
            }
        }

        // Drawing segment 3: Unstarted Cards
        startX = endX
        endX = startX + unstartedBarWidth

        canvas?.apply {
            // The shader is cleared so that the flat colour shows. The style set here holds only
            // until drawCountBadge switches it to FILL_AND_STROKE.
            gradientPaint.shader = null
            gradientPaint.color =
                context.getColorFromAttribute(R.attr.studyWidgetProgressNotSeenStartColor)
            gradientPaint.style = Paint.Style.FILL

            drawSegment(canvas, startX, startTop, endX, startBottom, gradientPaint, false, true)

            val drawXOffset = endX - startX
            if (drawXOffset > circleDiameter) {
                val gravityX = startX + drawXOffset / 2
                drawCountBadge(canvas, gradientPaint, gravityX, circleGravityY, unstartedCount)
                val text = context.getString(R.string.study_linear_progress_bar_not_seen)
                drawLabel(canvas, gravityX, text)
            }
        }
    }

    /**
     * Keeps the size worked out by View.onMeasure and adds no height for the content. With default
     * View measuring, wrap_content takes the full size the parent offers, so the layout must allow
     * room for the badges and labels.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val desiredHeight = measuredHeight
        val desiredWidth = measuredWidth

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    /**
     * Compares the second values of the pairs, smallest first. sortedWith is stable, so tied
     * counts stay in learned, started, unstarted order.
     */
    private class ProgressValueComparator<T> : Comparator<T> {
        override fun compare(t1: T, t2: T): Int {
            return compareValues((t1 as Pair<*, Int>).second, (t2 as Pair<*, Int>).second)
        }
    }
}
