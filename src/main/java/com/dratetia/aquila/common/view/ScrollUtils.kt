package com.dratetia.aquila.common.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Scroll helpers for lists.
 */
object ScrollUtils {

    /**
     * Reports every scroll of the list with its vertical delta and the list's total horizontal and
     * vertical scroll offsets.
     */
    @JvmStatic
    fun setOnScrollListener(recyclerView: RecyclerView, listener: (RecyclerView, Int, Int, Int) -> Unit) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                listener(rv, dy, rv.computeHorizontalScrollOffset(), rv.computeVerticalScrollOffset())
            }
        })
    }
}
