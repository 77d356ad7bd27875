/*
 * Reports on each scroll callback whether a LinearLayoutManager list shows its first item, then
 * passes on the bottom edge of the first attached child view (0 when there is none) with the
 * scroll delta.
 */
package com.dratetia.aquila.common.ui.decoration

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class TopEdgeScrollListener : RecyclerView.OnScrollListener() {
  abstract fun onReachedTop()
  abstract fun onOffsetChanged(offset: Int, dy: Int)
  abstract fun onLeftTop()

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    super.onScrolled(recyclerView, dx, dy)
    // This runs on every scroll callback rather than only when the state changes, so either hook
    // may fire many times in a row.
    if ((recyclerView.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() == 0) {
      onReachedTop()
    } else {
      onLeftTop()
    }
    onOffsetChanged((recyclerView.layoutManager as LinearLayoutManager?)?.getChildAt(0)?.bottom
      ?: 0, dy)
  }
}
