/*
 * Layout manager whose smooth scrolls use a custom LinearSmoothScroller.
 * scrollToPositionWithMargin stores its margin in pendingPosition, and the scroller reads that
 * value as its vertical snap preference. In LinearSmoothScroller, -1, 0 and 1 mean SNAP_TO_START,
 * SNAP_TO_ANY and SNAP_TO_END, and the default of -1 snaps to the start.
 */
package com.dratetia.assessment.utils

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewScroller(context: Context?) : LinearLayoutManager(context) {
    var pendingPosition = -1
        private set

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val smoothScroller =
            object : LinearSmoothScroller(recyclerView.context) {
                override fun getVerticalSnapPreference(): Int {
                    return pendingPosition
                }

                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return this@RecyclerViewScroller.computeScrollVectorForPosition(targetPosition)
                }

                // 60 ms per inch of travel. At 480 dpi that is 0.125 ms per pixel, so 1000 px
                // takes 125 ms.
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return 60f / displayMetrics.densityDpi
                }
            }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    fun scrollToPositionWithMargin(recyclerView: RecyclerView, position: Int, margin: Int) {
        // Must be set before the scroll starts. It persists for later smoothScrollToPosition
        // calls.
        pendingPosition = margin
        smoothScrollToPosition(recyclerView, null, position)
    }
}
