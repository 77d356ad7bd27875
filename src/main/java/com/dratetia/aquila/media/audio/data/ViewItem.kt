/*
 * Wraps one row of the track list: an ItemType, an attached object such as a Chapter or Module,
 * and mutable selected, expanded and title state. writeToParcel writes the type, a data kind tag,
 * the data itself, then both flags as bytes.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.media.audio.navigation.TrackListAdapter.ItemType

open class ViewItem() : Parcelable {
    var type: ItemType? = null
        private set
    var data: Any? = null
        private set
    var selected: Boolean = false
    var expanded: Boolean = false

    var title: String? = null

    constructor(type: ItemType, data: Any? = null, selected: Boolean = false, expanded: Boolean = false) : this() {
        this.type = type
        this.data = data
        this.selected = selected
        this.expanded = expanded
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Ordinals follow ItemType's declaration order, so reordering that enum changes the
        // meaning of parcels already written. A value of -1 stands for a null type.
        dest.writeInt(type?.ordinal ?: -1)
        dest.writeInt(when (data) {
            is Chapter -> 0
            is Module -> 1
            else -> 2
        })
        dest.writeValue(data)
        dest.writeByte(if (selected) 1 else 0)
        dest.writeByte(if (expanded) 1 else 0)
    }
}
