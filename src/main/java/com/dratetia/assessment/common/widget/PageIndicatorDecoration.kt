/*
 * Draws a row of page dots at the bottom of a horizontally paged RecyclerView and reserves room
 * under each item for them. onDraw centers a row sized by the adapter's item count and paints
 * every dot in the inactive color. It then measures how far the first visible item has scrolled
 * past the left edge and paints one active dot, moved that fraction toward the next slot. Both
 * draw helpers share one Paint whose color is switched before each pass, and the active dot is
 * drawn last so it sits on top of the row.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import kotlin.math.max

class PageIndicatorDecoration(context: Context, paddingInDps: Int) : RecyclerView.ItemDecoration() {

    /**
     * Added to the first dot's x only while scrolling away from the second-to-last page, and used
     * as a pixel amount with no conversion.
     */
    private val sidePadding: Int

    private val activeColor: Int
    private val inactiveColor: Int
    private val bottomMargin: Int
    private val strokeWidth: Float
    private val dotSize: Float
    private val dotSpacing: Float

    private val interpolator = AccelerateDecelerateInterpolator()
    private val paint = Paint()

    init {
        sidePadding = paddingInDps
        activeColor = ContextCompat.getColor(context, R.color.page_indicator_active)
        inactiveColor = ContextCompat.getColor(context, R.color.page_indicator_inactive)
        // Sizes convert dp to pixels with the system density; at density 2.0 the dots are 8px
        // wide, 20px apart, and the bottom margin is 32px.
        bottomMargin = (16 * density).toInt()
        strokeWidth = 4 * density
        dotSize = 4 * density
        dotSpacing = 10 * density
        paint.also {
            it.strokeWidth = strokeWidth
            it.style = Paint.Style.STROKE
            it.isAntiAlias = true
        }
    }

    companion object {
        /**
         * Read from the system Resources rather than the passed Context, so it reflects the
         * default display metrics.
         */
        private val density = Resources.getSystem().displayMetrics.density
    }

    /**
     * The active dot's x is the slot for position plus progressRatio of one slot (dot size plus
     * spacing); with 4dp dots and 10dp spacing, position 1 and ratio 0.5 give centerX plus 21dp.
     */
    private fun drawActiveDot(c: Canvas, centerX: Float, centerY: Float, position: Int, progressRatio: Float) {
        val result: Float
        paint.color = activeColor
        if (progressRatio == 0f) {
            result = centerX + position.toFloat() * (dotSize + dotSpacing)
            c.drawCircle(result,centerY,dotSize / 2, paint)
        } else {
            val result2: Float = centerX + position.toFloat() * (dotSize + dotSpacing)
            result = result2 + (dotSize * progressRatio + dotSpacing * progressRatio)
            c.drawCircle(result,centerY,dotSize / 2, paint)
        }
    }

    /**
     * Draws pageCount dots, each one slot right of the previous one, starting at centerX.
     */
    private fun drawInactiveDots(c: Canvas, centerX: Float, centerY: Float, pageCount: Int) {
        var currentCenterX = centerX
        paint.color = inactiveColor
        val dotWidth = dotSize + dotSpacing
        for (i in 0..pageCount - 1) {
            c.drawCircle(currentCenterX, centerY,dotSize / 2, paint)
            currentCenterX += dotWidth
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item gets the same bottom inset, so the dots drawn in onDraw land in space the
        // item does not cover.
        outRect.bottom = bottomMargin
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val adapter = parent.adapter
        val pageCount = adapter?.itemCount ?: 0
        // A single page, or no adapter, gets no indicator.
        if (pageCount > 1) {
            // Counts pageCount dots and one gap fewer than dots; 3 pages with 4dp dots and 10dp
            // spacing span 32dp.
            val totalWidth = ((pageCount.toFloat() * dotSize) + (dotSpacing * max(0, pageCount - 1).toFloat()))
            // The left edge of the centered row, passed on as the first dot's center x.
            var firstDotCenterX = (parent.width.toFloat() - totalWidth) / 2
            // Centers the dots vertically within the bottom margin reserved by getItemOffsets.
            val indicatorCenterY = parent.height.toFloat() - bottomMargin / 2f
            drawInactiveDots(c, firstDotCenterX, indicatorCenterY, pageCount)

            // Requires a LinearLayoutManager; the cast fails with any other layout manager.
            val mLayoutManager = parent.layoutManager as LinearLayoutManager

            val firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition()
            // -1 means no item is visible, so only the inactive row is drawn.
            if (firstVisiblePosition == -1) {
                return
            }
            val firstItem = mLayoutManager.findViewByPosition(firstVisiblePosition)
            val left = if (firstItem == null) 0 else firstItem.left
            val width = if (firstItem == null) 0 else firstItem.width
            val right = if (firstItem == null) 0 else firstItem.right
            // Pixels the first visible item has moved off the left edge; 0 when it is aligned.
            val scrollProgressPagePx = (-left).toFloat()
            // Fraction of the item scrolled, eased by the accelerate-decelerate curve; an item
            // 1000px wide with left at -250 gives 0.25 before easing.
            val progressRatio = interpolator.getInterpolation(scrollProgressPagePx / width.toFloat())

            // While moving from the second-to-last page toward the last, the start x shifts by one
            // spacing plus sidePadding.
            if (progressRatio > 0 && firstVisiblePosition == pageCount - 2) {
                firstDotCenterX += dotSpacing + sidePadding
            }

            drawActiveDot(c, firstDotCenterX,indicatorCenterY, firstVisiblePosition, progressRatio)
        }
    }
}
