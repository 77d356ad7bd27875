/*
 * Draws one dot per page of a ViewPager2 and highlights the current page's dot. attachToPager must
 * be called first. It registers a page callback that updates current, and an observer on the
 * adapter set at that moment. The observer's change, insert and remove events call refresh, which
 * rereads the page count and current item and re-measures. onMeasure sizes the row from count, and
 * onDraw centres it in whatever width the view is given.
 */
package com.dratetia.ada.carditemsview.scrollingpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Row of dots under a card pager: one dot per page, the current page's dot drawn in the selected
 * color.
 */
class ScrollingPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val dotSize = 6 * density
    private val spacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pager: ViewPager2? = null
    /**
     * The count stays 0 until a pager is attached, so nothing is drawn before that.
     */
    private var count = 0
    private var current = 0

    var dotColor: Int = Color.LTGRAY
    var selectedDotColor: Int = Color.DKGRAY

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            current = position
            invalidate()
        }
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = refresh()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refresh()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = refresh()
    }

    fun attachToPager(viewPager: ViewPager2) {
        // Dropping the callback from the previous pager stops its page changes from moving this
        // indicator.
        pager?.unregisterOnPageChangeCallback(pageCallback)
        pager = viewPager
        viewPager.registerOnPageChangeCallback(pageCallback)
        viewPager.adapter?.registerAdapterDataObserver(dataObserver)
        refresh()
    }

    private fun refresh() {
        // Without an attached pager there is nothing to read.
        val pager = pager ?: return
        count = pager.adapter?.itemCount ?: 0
        current = pager.currentItem
        // requestLayout is needed because the measured width depends on count.
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At density 2, with 12 px dots and 16 px spacing, five pages give 60 + 64 = 124 px; with
        // count 0 the width is 0 rather than a negative value.
        val width = if (count == 0) 0 else (count * dotSize + (count - 1) * spacing).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dotSize.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // coerceAtLeast keeps the total at 0 for zero pages instead of subtracting one spacing.
        val total = count * dotSize + (count - 1).coerceAtLeast(0) * spacing
        // x is the centre of the first dot, half a dot in from the row's left edge.
        var x = (width - total) / 2 + dotSize / 2
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) selectedDotColor else dotColor
            canvas.drawCircle(x, y, dotSize / 2, paint)
            x += dotSize + spacing
        }
    }
}
