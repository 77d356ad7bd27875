/*
 * Turns RecyclerView scroll events into FootnoteListener calls: a positive vertical delta reports
 * onScrollUp, while zero or negative reports onScrollDown, so a purely horizontal scroll counts as
 * down.
 */
package com.dratetia.ada.footnoteview.widget

import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.footnoteview.widget.AdaFootnoteView.FootnoteListener

internal class FootnoteScrollListener(private val listener: FootnoteListener?) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy > 0)
            listener?.onScrollUp()
        else
            listener?.onScrollDown()
    }
}
