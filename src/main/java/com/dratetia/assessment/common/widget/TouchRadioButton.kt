package com.dratetia.assessment.common.widget

import android.content.Context
import android.view.MotionEvent
import android.widget.RadioButton

/**
 * Radio button that records whether the most recent touch fell between its left and right padding.
 */
class TouchRadioButton(context: Context) : RadioButton(context) {

    companion object TouchRadioButtonCompanion {
        /**
         * Companion state is shared by all instances, so it reflects only the last
         * TouchRadioButton touched.
         */
        private var touchInCenter: Boolean = false;

        fun isTouchInCenter(): Boolean {
            return touchInCenter
        }
    }

    private fun isOnLeftEdge(event: MotionEvent): Boolean {
        return event.x <= totalPaddingLeft
    }

    private fun isOnRightEdge(event: MotionEvent): Boolean {
        // Compares the touch x, which is local to the view, with the view's width less its
        // right padding.
        return event.x >= (width - totalPaddingRight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchInCenter = !isOnLeftEdge(event) && !isOnRightEdge(event)
        return super.onTouchEvent(event)
    }
}
