package com.dratetia.aquila.basics.guidedexample.widget

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Turns flings into swipes in one of four directions, taken from the larger of the horizontal and
 * vertical movement: a finger moving up gives UP.
 */
abstract class SwipeGestureDetector : GestureDetector.SimpleOnGestureListener() {

    enum class Direction { UP, DOWN, LEFT, RIGHT }

    /**
     * @return true when the swipe was consumed.
     */
    abstract fun onSwipe(direction: Direction): Boolean

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (e1 == null) return false
        val dx = e2.x - e1.x
        val dy = e2.y - e1.y
        val direction = if (abs(dy) >= abs(dx)) {
            if (dy < 0) Direction.UP else Direction.DOWN
        } else {
            if (dx < 0) Direction.LEFT else Direction.RIGHT
        }
        return onSwipe(direction)
    }
}
