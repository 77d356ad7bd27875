/*
 * Turns flings reported by a GestureDetector into four direction callbacks. Subclasses must handle
 * up and down and may override left and right, which otherwise return false. Every other gesture
 * callback here does nothing and returns false.
 */
package com.dratetia.assessment.common.widget

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

abstract class SwipeGestureListener : GestureDetector.OnGestureListener {
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    private fun handleFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // A fling needs both events; a null start or end event is never treated as a swipe.
        if (e1 != null && e2 != null) {
            val swipeMinDistance = 250
            val swipeThesholdVelocity = 250
            // Checks run in the order up, down, left, right, so a diagonal fling that passes on
            // both axes counts as vertical. For example, start y 800, end y 500 and velocityY
            // -1200 give travel 300 > 250 and a speed above 250, so onSwipeUp decides the return
            // value.
            if (e1.y - e2.y > swipeMinDistance && abs(velocityY) > swipeThesholdVelocity) {
                return onSwipeUp()
            } else if (e2.y - e1.y > swipeMinDistance && abs(velocityY) > swipeThesholdVelocity) {
                return onSwipeDown()
            } else if (e1.x - e2.x > swipeMinDistance && abs(velocityX) > swipeThesholdVelocity) {
                return onSwipeLeft()
            } else if (e2.x - e1.x > swipeMinDistance && abs(velocityX) > swipeThesholdVelocity) {
                return onSwipeRight()
            }
        }
        return false
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return handleFling(e1, e2, velocityX, velocityY)
    }

    /**
     * Must return true to consume the event
     */
    abstract fun onSwipeUp(): Boolean

    /**
     * Must return true to consume the event
     */
    abstract fun onSwipeDown(): Boolean

    /**
     * Must return true to consume the event
     */
    open fun onSwipeLeft(): Boolean {
        return false
    }

    /**
     * Must return true to consume the event
     */
    open fun onSwipeRight(): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {}

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {}
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }
}
