package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * LinearSmoothScroller that snaps the target view to the start of the RecyclerView.
 */
class AnyPositionSmoothScroller(
    context: Context,
    androidContext: Context
) : LinearSmoothScroller(androidContext) {

    /**
     * Tells the scroller to snap the target view to the TOP of the RecyclerView.
     */
    override fun getVerticalSnapPreference(): Int {
        // Snap to start so the target item lands at the top, not just anywhere visible.
        return LinearSmoothScroller.SNAP_TO_START
    }
}
