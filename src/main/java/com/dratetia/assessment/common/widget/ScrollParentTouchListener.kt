/*
 * While a finger drags over the view, asks its parent not to intercept the gesture, and withdraws
 * that request on lift or cancel. Events are never consumed, because every branch returns false.
 */
package com.dratetia.assessment.common.widget

import android.view.MotionEvent
import android.view.View

object ScrollParentTouchListener:View.OnTouchListener {
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when (motionEvent?.action) {
            MotionEvent.ACTION_MOVE -> {
                view?.parent?.requestDisallowInterceptTouchEvent(true)
                return false
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                view?.parent?.requestDisallowInterceptTouchEvent(false)
                return false
            }
            else -> return false
        }
    }
}
