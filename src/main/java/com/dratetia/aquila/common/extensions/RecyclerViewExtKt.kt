/*
 * Adds a scroll listener that reports, after each scroll, the first visible adapter position and
 * the top and left of the first attached child.
 */
package com.dratetia.aquila.common.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.onScroll(action: (recyclerView: RecyclerView, firstVisible: Int, offsetTop: Int, offsetLeft: Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        }

        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = rv.layoutManager
            val linearLayoutManager = layoutManager as? LinearLayoutManager
            val child = rv.getChildAt(0)
            // A layout manager that is not linear yields NO_POSITION, and an empty list gives
            // offsets of 0.
            val firstVisiblePos = linearLayoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
            val offsetY = child?.top ?: 0
            val offsetX = child?.left ?: 0
            action(rv, firstVisiblePos, offsetY, offsetX)
        }
    })
}
