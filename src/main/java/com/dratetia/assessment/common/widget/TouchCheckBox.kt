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
        // width is measured in the view's own coordinates, so this test does not depend on the
        // view's offset within the parent.
        return event.x >= (width - totalPaddingRight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchInCenter = !isOnLeftEdge(event) && !isOnRightEdge(event)
        return super.onTouchEvent(event)
    }
}
