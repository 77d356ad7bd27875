/*
 * Grid span lookup that gives every position spanCount spans, four by default, so each item covers
 * that many grid columns.
 */
package com.dratetia.ada.search2.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ResultSpanSizeLookup(
    private val adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    private val spanCount: Int = 4
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        adapter.getItemViewType(position)
        return spanCount
    }

}
