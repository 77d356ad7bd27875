/*
 * Lets DiffUtil work out changes between two lists of CardItemsMarker entries. Two rows count as
 * the same item by id for a CardItem pair and by type for a HomeAdapter.DataItem pair, and any
 * mixed pair counts as different items. Contents are compared field by field only for CardItem
 * pairs, so a matched DataItem pair always reports changed contents and is rebound after every
 * diff.
 */
package com.dratetia.aqua.mojo

import androidx.recyclerview.widget.DiffUtil
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemsMarker

class CardItemDiffCallback(
    private val oldItems: List<CardItemsMarker>,
    private val newItems: List<CardItemsMarker>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted. Every listed field must be
     * equal, so a change to any single one, such as state alone, marks the row as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return if (oldItem is CardItem && newItem is CardItem) {
            oldItem.id == newItem.id &&
                    oldItem.title == newItem.title &&
                    oldItem.subTitle == newItem.subTitle &&
                    oldItem.thumbnailImage == newItem.thumbnailImage &&
                    oldItem.state == newItem.state &&
                    oldItem.showActionIcon == newItem.showActionIcon &&
                    oldItem.actionIconText == newItem.actionIconText &&
                    oldItem.labelText == newItem.labelText &&
                    oldItem.lastLocationLabel == newItem.lastLocationLabel &&
                    oldItem.lastActivity == newItem.lastActivity &&
                    oldItem.cardItemInfo == newItem.cardItemInfo
        } else false
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return when {
            oldItem is CardItem && newItem is CardItem -> {
                oldItem.id == newItem.id
            }
            oldItem is HomeAdapter.DataItem && newItem is HomeAdapter.DataItem -> {
                oldItem.type == newItem.type
            }
            else -> {
                false
            }
        }
    }

    /**
     * Deferring to the base callback gives no payload, so a changed row is rebound in full rather
     * than partly updated.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
