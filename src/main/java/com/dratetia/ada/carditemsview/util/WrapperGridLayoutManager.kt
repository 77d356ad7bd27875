/*
 * Grid layout manager whose layout pass swallows IndexOutOfBoundsException, so an out-of-range
 * error while laying out children ends that pass instead of crashing the app.
 */
package com.dratetia.ada.carditemsview.util

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapperGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Out-of-range errors during layout are ignored
        }
    }
}
