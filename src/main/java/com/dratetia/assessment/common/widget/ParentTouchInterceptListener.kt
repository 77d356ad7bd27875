/*
 * Stops the touched view's parent from intercepting touches once a drag moves, and lets it
 * intercept again when the gesture ends or is cancelled. Every branch returns false, so the view's
 * own touch handling still runs.
 */
package com.dratetia.assessment.common.widget

import android.view.MotionEvent
import android.view.View

object ParentTouchInterceptListener : View.OnTouchListener {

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
