/*
 * Single-method callback that passes one ExpandableItem to its implementer.
 */
package com.dratetia.ada.scheduledreadingview.listeners

import com.dratetia.ada.scheduledreadingview.model.ExpandableItem

interface ItemClickListener {

    fun onItemClicked(expandableItem: ExpandableItem)
}
