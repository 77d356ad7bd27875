/*
 * Immutable row model holding two display strings, a today flag and a date as a Long. It is made
 * Parcelable by hand so it can be written to and rebuilt from a Parcel.
 */
package com.dratetia.ada.scheduledreadingview.model

import android.os.Parcel
import android.os.Parcelable

data class DayViewRowItem(
    val dateAndMonth: String? = null,
    val date: String? = null,
    val isToday: Boolean = false,
    val dateInMillisec: Long = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dateAndMonth)
        parcel.writeString(date)
        // The Boolean is stored as an Int, 1 or 0, and createFromParcel treats any nonzero value
        // as true.
        parcel.writeInt(if (isToday) 1 else 0)
        parcel.writeLong(dateInMillisec)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DayViewRowItem> {
        override fun createFromParcel(parcel: Parcel): DayViewRowItem {
            // Fields are read back in exactly the order writeToParcel writes them, so reordering
            // either side breaks the round trip.
            return DayViewRowItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<DayViewRowItem?> {
            return arrayOfNulls(size)
        }
    }
}
