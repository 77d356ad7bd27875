/*
 * Animates three dots by moving a highlight from one dot to the next every 300 ms. A Runnable that
 * reposts itself advances activeDot and invalidates. onDraw paints that dot in activeDotColor and
 * the others in dotColor. The attach, detach and visibility callbacks decide when the runnable is
 * queued on the view's handler. onMeasure asks for just enough room for the dots at their
 * density-scaled size.
 */
package com.dratetia.ada.carditemsview.dotsloader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Three-dot "working" indicator shown on a card while its download is pending: the dots light up
 * one after the other while the view is shown.
 */
class LazyLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * At density 2 the radius is 6 px and the spacing is 8 px.
     */
    private val dotRadius = 3 * density
    private val spacing = 4 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var activeDot = 0

    var dotColor: Int = Color.GRAY
    var activeDotColor: Int = Color.DKGRAY

    private val ticker = object : Runnable {
        override fun run() {
            // The modulo wraps the index through 0, 1, 2, 0, so the highlight cycles.
            activeDot = (activeDot + 1) % DOTS
            invalidate()
            // Each tick queues the next one, so the loop runs until removeCallbacks takes the
            // ticker off the queue.
            postDelayed(this, STEP_MILLIS)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At density 2 the width is 3 * 12 + 2 * 8 = 52 px and the height is 12 px.
        val width = (DOTS * 2 * dotRadius + (DOTS - 1) * spacing).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((2 * dotRadius).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = DOTS * 2 * dotRadius + (DOTS - 1) * spacing
        // This centres the row in the actual width; drawCircle takes a centre, so x starts one
        // radius into the row.
        var x = (width - total) / 2 + dotRadius
        for (i in 0 until DOTS) {
            paint.color = if (i == activeDot) activeDotColor else dotColor
            canvas.drawCircle(x, height / 2f, dotRadius, paint)
            x += 2 * dotRadius + spacing
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Any pending tick is removed first, so repeated visibility changes cannot queue a second
        // loop that would step the dots twice as fast.
        removeCallbacks(ticker)
        if (visibility == VISIBLE && isAttachedToWindow) {
            postDelayed(ticker, STEP_MILLIS)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) postDelayed(ticker, STEP_MILLIS)
    }

    override fun onDetachedFromWindow() {
        // Removing the ticker before detaching means no further steps are queued while the view is
        // off the window.
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val DOTS = 3
        const val STEP_MILLIS = 300L
    }
}
