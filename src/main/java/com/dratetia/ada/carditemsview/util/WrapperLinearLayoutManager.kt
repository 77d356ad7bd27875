/*
 * Linear layout manager whose layout pass swallows IndexOutOfBoundsException, so an out-of-range
 * error while laying out children ends that pass instead of crashing.
 */
package com.dratetia.ada.carditemsview.util

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapperLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Out-of-range errors during layout are ignored
        }
    }
}
