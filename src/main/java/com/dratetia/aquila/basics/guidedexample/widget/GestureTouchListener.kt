package com.dratetia.aquila.basics.guidedexample.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * A custom OnTouchListener class that uses an instance of a GestureDetector to determine the
 * action that's being performed on the screen.
 * @param detector The GestureDetector instance used to determine the detected action.
 */
internal class GestureTouchListener(private val detector: GestureDetector) : View.OnTouchListener {

    /**
     * The onTouch method of the OnTouchListener that uses the GestureDetector instance to handle
     * the touch event.
     * @param view The view that touch event occurred for.
     * @param event The motion event that triggered the onTouch event.
     * @return true if the detector handles the touch event.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Whatever the detector returns is passed on, so touches it does not consume fall through
        // to the view's own handling.
        return detector.onTouchEvent(event)
    }

}
