/*
 * Tracks one touch gesture at a time. A down press records its point and the BaseClickableSpan
 * under it. A move beyond the touch slop hands that span to its drag, and up or cancel forgets it.
 * Every event that does not start a drag still goes to LinkMovementMethod, so taps reach the
 * clickable spans as before.
 */
package com.dratetia.assessment.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * Link movement method shared by the vocab sentence rows: taps on their clickable spans are
 * delivered as with [LinkMovementMethod]; a press on a [BaseClickableSpan] that moves past the
 * touch slop starts that span's drag. One instance serves every row.
 */
class ClickLinkMovementMethod : LinkMovementMethod() {
    /**
     * Set only on a down press over a BaseClickableSpan and cleared once a drag starts, so one
     * gesture starts at most one drag.
     */
    private var pressedSpan: BaseClickableSpan? = null
    private var downX = 0f
    private var downY = 0f

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                pressedSpan = findSpan(widget, buffer, event)
            }
            MotionEvent.ACTION_MOVE -> {
                val span = pressedSpan
                if (span != null) {
                    val slop = ViewConfiguration.get(widget.context).scaledTouchSlop
                    // Either axis counts: with a slop of 8 px, a move from (100, 50) to (109, 50)
                    // starts the drag, while (105, 55) does not.
                    if (Math.abs(event.x - downX) > slop || Math.abs(event.y - downY) > slop) {
                        pressedSpan = null
                        // The drag starts at the down point, not the current one, and returning
                        // true keeps this move from reaching LinkMovementMethod.
                        span.startDragAt(widget, downX.toInt(), downY.toInt())
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pressedSpan = null
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    private fun findSpan(widget: TextView, buffer: Spannable, event: MotionEvent): BaseClickableSpan? {
        val layout = widget.layout ?: return null
        // Removes the padding and adds the scroll, turning view coordinates into layout
        // coordinates.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return buffer.getSpans(offset, offset, BaseClickableSpan::class.java).firstOrNull()
    }

    companion object {
        private var instance: ClickLinkMovementMethod? = null

        @JvmStatic
        fun currentInstance(): ClickLinkMovementMethod {
            return instance ?: ClickLinkMovementMethod().also { instance = it }
        }
    }
}
