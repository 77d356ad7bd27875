/*
 * Parcels an optional index id and an optional list of GlossaryItem, leaving each item's bytes to
 * GlossaryItem's own parcel format.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

/**
 * List wrapper for GlossaryItem objects.
 */
data class GlossaryList(
    val indexId: String? = null,
    val glossaryItems: List<GlossaryItem>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            val size = parcel.readInt()
            MutableList(size) { GlossaryItem.CREATOR.createFromParcel(parcel) }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(indexId)
        // Mirrors the reader: flag 1, then size, then items; a null list writes only flag 0.
        glossaryItems?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GlossaryList> {
        override fun createFromParcel(parcel: Parcel): GlossaryList {
            return GlossaryList(parcel)
        }

        override fun newArray(size: Int): Array<GlossaryList?> {
            return arrayOfNulls(size)
        }
    }
}
