package com.dratetia.ada.scheduledreadingview.model

import android.os.Parcel
import android.os.Parcelable

/**
 * WeekViewItem is the data that will populate the cells for the week view.
 *
 * dayViewRowItem - reference to the row item data that contains data for the cell.
 * chapterTitles - List of titles of scheduled readings.
 * isChapterAvailable - flag if a chapter is available for reading
 */
data class WeekViewItem(
        var dayViewRowItem: DayViewRowItem? = null,
        var chapterTitles: ArrayList<String>? = null,
        var isChapterAvailable: Boolean = false) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field is prefixed by a 1/0 presence flag, and the reader checks the flags in
     * the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (dayViewRowItem != null) {
            parcel.writeInt(1)
            // The row item writes its own fields inline right after the flag, so DayViewRowItem's
            // reader must consume exactly what it writes.
            dayViewRowItem?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (chapterTitles != null) {
            parcel.writeInt(1)
            // A size of 0 with flag 1 restores an empty list, which is kept distinct from null.
            parcel.writeInt(chapterTitles!!.size)
            for (title in chapterTitles!!) {
                parcel.writeString(title)
            }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (isChapterAvailable) { 1 } else { 0 })
    }

    companion object {
        @JvmField
        val CREATOR = WeekViewItemCreator()
    }

    class WeekViewItemCreator : Parcelable.Creator<WeekViewItem> {
        override fun createFromParcel(source: Parcel): WeekViewItem {
            var dayViewRowItem: DayViewRowItem? = null
            if (source.readInt() != 0) {
                // This runs only when the flag was nonzero, which matches the write side skipping
                // the item when it is null.
                dayViewRowItem =
                    DayViewRowItem.CREATOR.createFromParcel(source)
            }

            var chapterTitles: ArrayList<String>? = null
            if (source.readInt() != 0) {
                chapterTitles = arrayListOf()
                val size = source.readInt()
                for (i in 0 until size) {
                    val item = source.readString()
                    // Titles are stored as read, null entries included
                    (chapterTitles as ArrayList<String?>).add(item)
                }
            }

            // The availability flag is last and is always present, whatever came before it.
            val chapterAvailable = source.readInt() != 0

            return WeekViewItem(dayViewRowItem,
                    chapterTitles,
                    chapterAvailable)
        }

        override fun newArray(size: Int): Array<WeekViewItem?> {
            return arrayOfNulls(size)
        }

    }
}
