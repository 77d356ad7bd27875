package com.dratetia.unboxing.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dratetia.unboxing.R

/**
 * Draws a row of dots that indicates which page of the attached pager is currently selected.
 */
class CirclePageIndicator(context: Context, attrs: AttributeSet) : View(context, attrs), ViewPager.OnPageChangeListener {

    /**
     * Re-assigning the same pager or assigning null is ignored, so the listener is added at most
     * once per distinct pager; a previous pager keeps this listener registered.
     */
    var pager: ViewPager? = null
        set(viewPager) {
            if (viewPager != null && viewPager != field) {
                field = viewPager
                // The page count is read once here, so adapter changes after attachment are not
                // reflected in the number of dots.
                pageCount = viewPager.adapter?.count ?: 0
                pager?.addOnPageChangeListener(this)
            }
        }

    /**
     * Holds a color resource id, not a color value; the setter resolves it through resources.
     */
    var selectedColor: Int = R.color.unboxing_primary_color
        set(value) {
            field = value
            // The paint color is resolved at construction and again whenever this property is set.
            selectedPaint.color = context.resources.getColor(value)
        }

    var unselectedColor: Int = R.color.unboxing_secondary_color
        set(value) {
            field = value
            unselectedPaint.color = context.resources.getColor(value)
        }

    private var pageCount: Int = 0
    private val selectedPaint: Paint
    private val unselectedPaint: Paint
    private val clipRect = Rect()
    private var indicatorRadius: Int = 0

    init {
        indicatorRadius = context.resources.getDimensionPixelSize(R.dimen.unboxing_indicator_radius)

        // paint for selected dots
        selectedPaint = Paint()
        selectedPaint.style = Paint.Style.FILL_AND_STROKE
        selectedPaint.isAntiAlias = true
        
        // paint for unselected dots
        unselectedPaint = Paint()
        unselectedPaint.style = Paint.Style.FILL_AND_STROKE
        unselectedPaint.isAntiAlias = true

        selectedPaint.color = context.resources.getColor(selectedColor)
        unselectedPaint.color = context.resources.getColor(unselectedColor)
    }
    
    /**
     * Draws one dot per page, centred in the clip bounds, highlighting the current page.
     * @param canvas canvas to draw on
     * @param pageCount number of dots to draw
     * @param currentPage index of the highlighted dot
     */
    private fun drawDots(canvas: Canvas, pageCount: Int, currentPage: Int) {
        canvas.getClipBounds(clipRect)
        val centerX = clipRect.centerX()
        val centerY = clipRect.centerY()
        val r = indicatorRadius
        // Width of the row when dots sit one radius apart, e.g. 3 pages with radius 4 give 3*4 +
        // 2*4 = 20.
        val dotsWidth = pageCount * r + (pageCount - 1) * r
        val leftX = centerX - dotsWidth + r
        for (i in 0 until pageCount) {
            // Each step is four radii, so with radius 4 dots sit at leftX, leftX+16, leftX+32.
            val x = (leftX + r * 2 * i * 2).toFloat()
            val y = centerY.toFloat()
            // A current page outside 0 until pageCount leaves every dot drawn unselected.
            val paint = if (i == currentPage) selectedPaint else unselectedPaint
            canvas.drawCircle(x, y, r.toFloat(), paint)
        }
    }

    fun refresh() {
        invalidate()
    }
    
    // --- Drawing ------------------------
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a pager is attached.
        val p = pager
        if (p != null) {
            val count = pageCount
            val current = p.currentItem
            drawDots(canvas, count, current)
        }
    }

    // --- View Impl ------------------------
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The desired size fits the whole row of dots plus padding.
        var width = indicatorRadius * 2 + Math.max(pageCount - 1, 0) * indicatorRadius * 4 + paddingLeft + paddingRight
        var height = indicatorRadius * 2 + paddingTop + paddingBottom
        
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        
        // UNSPECIFIED keeps the desired size computed above.
        if (widthMode == View.MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize)
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize
        } 
        
        if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize)
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize
        }
        
        setMeasuredDimension(width, height)
    }
    
    // --- ViewPager.OnPageChangeListener ------------------------
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Only selection triggers a redraw; scroll progress is not shown.
     */
    override fun onPageSelected(position: Int) {
        invalidate()
    }

}
