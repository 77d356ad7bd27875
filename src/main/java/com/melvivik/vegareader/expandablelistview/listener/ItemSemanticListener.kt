/*
 * Reports that an item's semantic state changed, along with its optional TocAdapter sticky
 * position and the new flag.
 */
package com.melvivik.vegareader.expandablelistview.listener

import com.melvivik.vegareader.expandablelistview.adapter.TocAdapter
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem

interface ItemSemanticListener {
    fun onSemanticChanged(
        stickyPosition: TocAdapter.StickyPosition?,
        item: ExpandableItem?,
        isSemantic: Boolean
    )
}
