/*
 * Carries an optional list of ExpandableItem objects and an int level (-1 when unset) across
 * Parcel boundaries. writeToParcel writes a presence flag, then the count and each item through
 * the item's own writeToParcel, and finally levels. The creator reads in exactly that order, so
 * the two sides must change together.
 */
package com.dratetia.ada.scheduledreadingview.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Wraps a list of expandable items together with the level the list belongs to.
 *
 * levels - this is to differentiate which of the item lists should belong to an item (-1 when not set).
 */
data class ExpandableItemListCollection(
        var expandableList: List<ExpandableItem>? = null,
        var levels: Int = -1) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0 flag marks a null list, while an empty list is written as 1 then size 0, so the two
        // stay distinct after a round trip.
        if (expandableList != null) {
            parcel.writeInt(1)
            parcel.writeInt(expandableList!!.size)
            for (item in expandableList!!) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(levels)
    }

    companion object {
        @JvmField
        val CREATOR = ExpandableItemListCollectionCreator()
    }

    class ExpandableItemListCollectionCreator : Parcelable.Creator<ExpandableItemListCollection> {
        override fun createFromParcel(source: Parcel): ExpandableItemListCollection {
            var list: MutableList<ExpandableItem>? = null
            if (source.readInt() != 0) {
                list = mutableListOf()
                val size = source.readInt()
                for (i in 0 until size) {
                    val item = ExpandableItem.CREATOR.createFromParcel(source)
                    list.add(item)
                }
            }
            // levels is read after the list to match the write order; reading it earlier would
            // misalign every later value.
            val levels = source.readInt()
            return ExpandableItemListCollection(list,
                    levels)
        }

        override fun newArray(size: Int): Array<ExpandableItemListCollection?> {
            return arrayOfNulls(size)
        }

    }
}
