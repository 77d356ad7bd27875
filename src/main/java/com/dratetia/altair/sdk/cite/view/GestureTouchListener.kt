/*
 * Passes every touch event to the GestureDetector, then returns false so the event stays
 * unconsumed and the view's own touch handling still runs.
 */
package com.dratetia.altair.sdk.cite.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class GestureTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return false
    }
}
