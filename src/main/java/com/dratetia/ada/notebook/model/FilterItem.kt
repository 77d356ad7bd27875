/*
 * Describes one filter entry (title, count, FilterType, color and flags) and moves it through a
 * Parcel. Equality and hashing use only the title, so entries that differ in other fields still
 * match in sets and lookups.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class FilterItem(val id: String? = null,
                      val title: String,
                      val count: Int,
                      val type: FilterType = FilterType.ALL,
                      val color: Int = Color.None.color,
                      val isSelected: Boolean= false,
                      val isEnable: Boolean= false) : Parcelable {


    // Two items are equal when their titles match.
    override fun equals(other: Any?): Boolean {
        // The same reference gives true; for a non-FilterItem the cast gives null, which differs
        // from the non-null title, so the result is false.
        return !(this !== other && (other as? FilterItem)?.title != title)
    }

    /**
     * Hashes the title alone so that it agrees with equals.
     */
    override fun hashCode(): Int {
        val result = title.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeInt(count)
        // The enum is stored by name and restored with valueOf, so renaming a constant breaks
        // reading.
        parcel.writeString(type.name)
        parcel.writeInt(color)
        // Booleans are stored as 1 or 0 and read back as readInt() != 0.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isEnable) 1 else 0)

    }

    override fun describeContents(): Int = 0
    companion object CREATOR : Parcelable.Creator<FilterItem> {
        override fun createFromParcel(parcel: Parcel): FilterItem {
            return FilterItem(
                parcel.readString(),parcel.readString(), parcel.readInt(), FilterType.valueOf(parcel.readString()),parcel.readInt(),parcel.readInt() != 0,parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<FilterItem?> {
            return arrayOfNulls(size)
        }
    }
}
