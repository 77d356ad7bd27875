package com.dratetia.assessment.common.widget

import android.content.Context
import android.view.MotionEvent
import android.widget.CheckBox

/**
 * Checkbox that records whether the most recent touch landed between the left and right padding,
 * such as away from the button graphic.
 */
class TouchCheckBox(context: Context) : CheckBox(context) {

    companion object TouchCheckBoxCompanion {
        /**
         * Shared by every instance; it holds the result of whichever TouchCheckBox was touched
         * last.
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
        // right is the view's position in its parent, not its width, so this test depends on the
        // view's offset within the parent.
        return event.x >= (right - totalPaddingRight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchInCenter = !isOnLeftEdge(event) && !isOnRightEdge(event)
        return super.onTouchEvent(event)
    }
}
