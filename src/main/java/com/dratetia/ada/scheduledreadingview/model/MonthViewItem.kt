package com.dratetia.ada.scheduledreadingview.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * MonthViewItem contains the data required for the month view of the calendar.
 *
 * date - this is the date of the day or when a scheduled activity is available on a day
 * isScheduledDate - true if an activity is schedule, false otherwise.
 */
data class MonthViewItem(val date: Date,
                    val isScheduledDate: Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Date goes through Java serialization, so it must be read back with readSerializable
        // and cast to Date.
        parcel.writeSerializable(date)
        // Booleans are stored as ints: 1 for true and 0 for false, and any nonzero value reads
        // back as true.
        parcel.writeInt(if (isScheduledDate) { 1 } else { 0 })
    }

    companion object {
        @JvmField
        val CREATOR = MonthViewItemCreator()
    }

    class MonthViewItemCreator : Parcelable.Creator<MonthViewItem> {
        override fun createFromParcel(source: Parcel) =
            MonthViewItem(source.readSerializable() as Date,
                source.readInt() != 0)

        override fun newArray(size: Int): Array<MonthViewItem?> {
            return arrayOfNulls(size)
        }

    }
}
