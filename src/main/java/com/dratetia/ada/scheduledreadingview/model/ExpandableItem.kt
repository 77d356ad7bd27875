/*
 * Tree node for expandable content, where each item may hold child items, semantic ranges and
 * child ids. It also carries mutable expanded, last, active and excluded flags plus an int level
 * and offset. writeToParcel and createFromParcel mirror each other field by field and recurse into
 * children, so a whole subtree is flattened into one Parcel and rebuilt from it.
 */
package com.dratetia.ada.scheduledreadingview.model

import android.os.Parcel
import android.os.Parcelable

data class ExpandableItem(
    var id: String? = null,
    var title: String? = null,
    var urn: String? = null,
    val type: ContentLevel? = null,
    var expandableSubItemList: List<ExpandableItem>? = null,
    var isExcludedContent: Boolean = false,
    val semantics: List<Semantics>? = null,
    var isExpanded: Boolean = false,
    var isLastItem: Boolean = false,
    var childIdList: ArrayList<String>? = null,
    var isActive: Boolean = false,
    var level: Int = 1,
    var offset: Int = 1
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(urn)
        // Each nullable field is preceded by a 1 or 0 presence marker so that null comes back as
        // null rather than an empty value; the type is stored by its enum name.
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        } else {
            parcel.writeInt(0)
        }
        val subItems = expandableSubItemList
        if (subItems != null) {
            parcel.writeInt(1)
            // Lists are written as marker, count, then each element. For example, two children
            // write 1, then 2, then both subtrees in order.
            parcel.writeInt(subItems.size)
            for (item in subItems) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isExcludedContent) 1 else 0)
        if (semantics != null) {
            parcel.writeInt(1)
            parcel.writeInt(semantics.size)
            for (semantic in semantics) {
                semantic.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isExpanded) 1 else 0)
        parcel.writeInt(if (isLastItem) 1 else 0)
        if (childIdList != null) {
            parcel.writeInt(1)
            // writeStringList emits its own count before the strings, which matches the size read
            // followed by readString calls in createFromParcel.
            parcel.writeStringList(childIdList)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeInt(level)
        parcel.writeInt(offset)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpandableItem> {
        override fun createFromParcel(parcel: Parcel): ExpandableItem {
            val id = parcel.readString()
            val title = parcel.readString()
            val urn = parcel.readString()
            // ContentLevel.valueOf throws if the stored name does not match an enum constant.
            val type = if (parcel.readInt() != 0) ContentLevel.valueOf(parcel.readString()!!) else null
            val expandableSubItemList = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val items = ArrayList<ExpandableItem>(size)
                // Nested items are rebuilt by recursive calls that consume the Parcel in the same
                // depth-first order it was written.
                repeat(size) { items.add(createFromParcel(parcel)) }
                items
            } else null
            val isExcludedContent = parcel.readInt() != 0
            val semantics = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val items = ArrayList<Semantics>(size)
                // Each Semantics element is read through Semantics.CREATOR, mirroring the
                // semantic.writeToParcel calls on the write side.
                repeat(size) { items.add(Semantics.CREATOR.createFromParcel(parcel)) }
                items
            } else null
            val isExpanded = parcel.readInt() != 0
            val isLastItem = parcel.readInt() != 0
            val childIdList = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val items = ArrayList<String>(size)
                repeat(size) { items.add(parcel.readString()!!) }
                items
            } else null
            val isActive = parcel.readInt() != 0
            val level = parcel.readInt()
            val offset = parcel.readInt()
            // Arguments are positional, so their order must match the constructor's parameter
            // order.
            return ExpandableItem(
                id,
                title,
                urn,
                type,
                expandableSubItemList,
                isExcludedContent,
                semantics,
                isExpanded,
                isLastItem,
                childIdList,
                isActive,
                level,
                offset
            )
        }

        override fun newArray(size: Int): Array<ExpandableItem?> {
            return arrayOfNulls(size)
        }
    }
}
