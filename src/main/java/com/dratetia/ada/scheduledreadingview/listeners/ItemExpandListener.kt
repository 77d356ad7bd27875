/*
 * Single-method callback that passes a parent ExpandableItem to its implementer.
 */
package com.dratetia.ada.scheduledreadingview.listeners

import com.dratetia.ada.scheduledreadingview.model.ExpandableItem

interface ItemExpandListener {

    fun onItemExpanded(parentItem: ExpandableItem)
}
