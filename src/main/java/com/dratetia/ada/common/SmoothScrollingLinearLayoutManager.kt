/*
 * Vertical, non-reversed LinearLayoutManager whose smooth scrolls align the target item with the
 * top of the list. Each smoothScrollToPosition call builds a new scroller, gives it the target
 * position and starts it. The scroller asks this manager for the scroll direction.
 */
package com.dratetia.ada.common

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SmoothScrollingLinearLayoutManager(context: Context) : LinearLayoutManager(context, VERTICAL,false) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        SmoothScroller(recyclerView.context).apply {
            targetPosition = position
            startSmoothScroll(this)
        }
    }


    private inner class SmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            // SNAP_TO_START stops the scroll with the target's top edge at the list's top, even if
            // a shorter scroll would bring it into view.
            return SNAP_TO_START
        }

        /**
         * Delegates to the outer manager, which gives the direction from where the target lies
         * relative to the laid-out items.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@SmoothScrollingLinearLayoutManager.computeScrollVectorForPosition(
                targetPosition
            )
        }
    }

}
