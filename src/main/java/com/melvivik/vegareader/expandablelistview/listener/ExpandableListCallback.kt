/*
 * Two-way contract for the expandable list. Click events flow out to the implementer, while header
 * maps, key titles, filter text and selection state are queried or pushed through it.
 */
package com.melvivik.vegareader.expandablelistview.listener

import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.expandablelistview.model.HeaderItem

interface ExpandableListCallback {
    fun onItemClicked(item: ExpandableItem)
    fun onHeaderClicked(headerItem: HeaderItem)
    fun headers(key: String): Map<String, String>?
    fun getTitleForKey(key: String): String?
    fun setFilter(filter: String)
    fun setItemSelected(item: ExpandableItem, isSelected: Boolean)
}
