/*
 * Holds the display text, id and delete/undo flags of one bookmark row, and makes it Parcelable so
 * it can be written to and rebuilt from an Android Parcel. A Parcel is read back in sequence, so
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.melvivik.vegareader.bookmarksview.model

import android.os.Parcel
import android.os.Parcelable

class BookmarkItem(val title: String? =null,
                       val subtitle:String? = null,
                       val footNote:String? = null,
                       private val bookmarkId:String? = null,
                       val isSelected:Boolean = false,
                       var isDeleteVisible:Boolean = false,
                       var isUndoVisible: Boolean = false,
                       var isDeletable: Boolean = false) :
    Parcelable {

    /**
     * Writes four nullable strings, then four flags as ints (1 for true, 0 for false); this order
     * fixes the order in which createFromParcel must read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(footNote)
        parcel.writeString(bookmarkId)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isDeleteVisible) 1 else 0)
        parcel.writeInt(if (isUndoVisible) 1 else 0)
        parcel.writeInt(if (isDeletable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getId(): String? {
        return bookmarkId
    }

    companion object CREATOR : Parcelable.Creator<BookmarkItem>{
        override fun createFromParcel(source: Parcel): BookmarkItem {
            // Reads in write order and maps each int back with != 0, so a written 1 becomes true.
            // The values fill the constructor by position, so their order must match the parameter
            // list.
            return BookmarkItem(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<BookmarkItem?> {
            return arrayOfNulls(size)
        }
    }
}
