package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.view.MotionEvent
import android.view.View

/*
 * Custom OnTouchListener to handle the scroll activity and to avoid the movement of the item even after the touch is scrolled
 */
object TouchScrollListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Stops parent views from taking over touch scrolling while the user drags inside the
        // editor.
        view.parent.requestDisallowInterceptTouchEvent(true)
        when (event.action and MotionEvent.ACTION_MASK) {
            // Scroll events such as a mouse wheel hand control back to the parent and are
            // consumed. Every other action returns false so the view handles it normally.
            MotionEvent.ACTION_SCROLL -> {
                view.parent.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return false
    }
}
