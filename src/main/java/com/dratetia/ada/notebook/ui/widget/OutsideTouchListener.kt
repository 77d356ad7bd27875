package com.dratetia.ada.notebook.ui.widget

import android.view.MotionEvent
import android.view.View

/**
 * Stateless and shared, so one instance serves every view it is set on.
 */
internal object OutsideTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The bounds check tests only the right and bottom edges, so a release with negative
        // coordinates also counts as inside.
        if (event.action == MotionEvent.ACTION_UP &&
            (event.x <= view.width && event.y <= view.height)
        ) {
            // A release within the view's bounds is left unhandled
            return false
        }
        // Any other event is reported as a click on the view
        view.performClick()
        // and consumed here
        return true
    }
}
