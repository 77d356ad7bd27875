/*
 * Callbacks fired when an expandable list item is expanded or collapsed.
 */
package com.melvivik.vegareader.expandablelistview.listener

import com.melvivik.vegareader.expandablelistview.model.ExpandableItem

interface ExpandableItemListener {
    fun onItemExpand(poiItem: ExpandableItem)
    fun onItemCollapse(poiItem: ExpandableItem)
}
