package com.dratetia.aquila.quickview

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quickview.ui.SectionItemDecoration

/**
 * itemMargins is scratch space shared by several methods, so each readMargins call overwrites what
 * earlier steps read.
 */
class StickyHeaderHelper(private val pagedAdapterContract: PagedAdapterContract<RecyclerView.ViewHolder>,private val decoration : SectionItemDecoration) {

    private val headerMargins = Rect()
    private val itemMargins = Rect()

    /**
     * Set once a following header has been found pushing into the sticky header.
     */
    private var stuck : Boolean = false
    fun isStuck() : Boolean{
        return stuck
    }

    fun setStuck(stuck: Boolean) {
        this.stuck = stuck
    }

    /**
     * Returns the first child in the RecyclerView that the sticky header does not overlap.
     */
    private fun findFirstUnobscuredChild(rv: RecyclerView, header: View): View? {
        // Scans children in layout order and returns the first one the header does not cover; null
        // when there are no children or all are covered.
        for (i in 0..rv.childCount - 1) {
            val child = rv.getChildAt(i)
            if (!isOverlapping(rv, child, header)) {
                return child
            }
        }
        return null
    }

    /**
     * Top padding counts only for vertically scrolling layouts. The layoutManager must already be
     * set, or !! throws.
     */
    private fun getListPaddingTop(rv: RecyclerView) =
        if (rv.layoutManager!!.canScrollVertically()) rv.paddingTop else 0

    fun isItemAtTop(view: View): Boolean {
        readMargins(view, itemMargins)
        val top = view.top
        return top <= itemMargins.top
    }

    /**
     * Checks if the sticky header is overlapping the first row in the RecyclerView and is getting
     * pushed up.
     */
    private fun isOverlapping(rv: RecyclerView, itemView: View, header: View): Boolean {
        val lp = itemView.layoutParams as RecyclerView.LayoutParams
        readMargins(header, itemMargins)
        val position = rv.getChildAdapterPosition(itemView)
        // Only a child whose header view is this same header can overlap it; children with no
        // adapter position never count.
        if (position == RecyclerView.NO_POSITION || decoration.getHeaderView(rv, position) != header) {
            return false
        }

        val childTop = itemView.top - lp.topMargin
        // Example: header.bottom 100, padding 8 and margins 4+4 give 116, so a child whose top is
        // 110 overlaps.
        val viewMinHeight = header.bottom + getListPaddingTop(rv) +
                itemMargins.bottom + itemMargins.top
        return childTop < viewMinHeight
    }

    /**
     * Finds the bounds where the sticky header is allowed to exist.
     */
    private fun computeHeaderBounds(bounds: Rect, rv: RecyclerView, header: View, view: View) {
        // Clip the sticky header to end right before the next header (or invisible header) that is
        // pushed up.
        val top = Math.max(
            view.top - itemMargins.bottom,
            getListPaddingTop(rv) + itemMargins.top
        )
        readMargins(header, itemMargins)
        // clip the sticky header to not extend above the top of the RecyclerView
        bounds.set(0, top, 0, top)
    }

    /**
     * Checks whether the next header below the sticky header is pushing into it.
     */
    private fun isHeaderPushed(rv: RecyclerView, header: View, position : Int): Boolean {
        val anchorView = findFirstUnobscuredChild(rv,header)
        if (anchorView != null) {
            val anchorPosition = rv.getChildAdapterPosition(anchorView)
            if (anchorPosition == RecyclerView.NO_POSITION) {
                return false // sticky header can't support no position
            }

            // Only an anchor at a header position can push; an ordinary row leaves the header in
            // place.
            if (decoration.isHeaderPosition(anchorPosition)) {
                readMargins(decoration.getHeaderView(rv, anchorPosition), itemMargins)
                readMargins(header, headerMargins)
                val top = anchorView.top
                val bottomMargin = itemMargins.bottom + itemMargins.top
                val nextHeaderTop = top - bottomMargin
                val topMargin = rv.paddingTop + header.bottom
                // Example: padding 8, header.bottom 100 and margins 2+2 give 112; positions at or
                // past getHeaderCount() also add getHeaderHeight, e.g. 40 makes 152.
                val headerTop =
                    if (position < pagedAdapterContract.getHeaderCount()) topMargin + headerMargins.top + headerMargins.bottom
                    else topMargin + headerMargins.top + headerMargins.bottom + pagedAdapterContract.getHeaderHeight(position)
                // stuck is never cleared here; only setStuck(false) resets it.
                if (nextHeaderTop < headerTop) {
                    // the next header is pushing into the sticky header
                    stuck = true
                    return true
                }

            }
        }
        return false
    }

    /** Copies the view's margins into rect, or zeros when it has none. */
    private fun readMargins(header: View?, rect: Rect) {
        // A null view, or layout params without margins, yields an all-zero rect.
        val lp = header?.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            rect.set(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin)
        } else {
            rect.set(0, 0, 0, 0)
        }
    }

    /** Pushes the header upward to match the anchor view pushing it up.  */
    private fun applyPushOffset(rv: RecyclerView, header: View, view: View, bounds: Rect,position: Int) {
        // Same split as in isHeaderPushed, but this uses getListPaddingTop, which is 0 when the
        // list does not scroll vertically.
        var headerTranslationTop = if (position < pagedAdapterContract.getHeaderCount()) getListPaddingTop(rv) + headerMargins.top + headerMargins.bottom else
            getListPaddingTop(rv) + headerMargins.top + headerMargins.bottom + pagedAdapterContract.getHeaderHeight(position)

        if (pagedAdapterContract.getHeaderHeight(position-1) != 0 && position > pagedAdapterContract.getHeaderCount()) headerTranslationTop += pagedAdapterContract.getHeaderHeight(pagedAdapterContract.getHeaderCount())
        else {
            if (pagedAdapterContract.getHeaderHeight(position - 1) == 0) headerTranslationTop += header.height
            else headerTranslationTop += pagedAdapterContract.getHeaderHeight(position-1)
        }
        // Example: anchor top 120, margins 4+4 and offset 150 give -38, moving bounds.top up by
        // 38.
        val translationY = view.top - itemMargins.bottom -
                itemMargins.top - headerTranslationTop

        bounds.top += translationY
    }


    fun updateStickyHeader(
        rv: RecyclerView,
        header: View,
        view: View,
        bounds: Rect,anyTabletDevice: Boolean,position:Int) {
        // Leaves a zero-size rect whose top is the larger of the anchor top and the list top.
        // Example: view.top 50 minus a bottom margin of 4 gives 46, which beats padding 8 + 4, so
        // top is 46.
        computeHeaderBounds(bounds, rv, header, view)
        // Short-circuit order matters: isHeaderPushed can set stuck, so it runs only on tablets.
        // On other devices only the clip bounds are computed.
        if (anyTabletDevice && isHeaderPushed(rv, header, position)
        ) {
            // The anchor is looked up again because isHeaderPushed does not return it.
            val anchorView = findFirstUnobscuredChild(rv,header)
            if (anchorView != null) {
                val anchorPosition = rv.getChildAdapterPosition(anchorView)
                // The section at position getHeaderCount() is never offset.
                if (decoration.getHeaderView(rv, anchorPosition) != null && position != pagedAdapterContract.getHeaderCount()) {
                    applyPushOffset(rv, header,anchorView, bounds,position)
                }
            }
        }
    }
}
