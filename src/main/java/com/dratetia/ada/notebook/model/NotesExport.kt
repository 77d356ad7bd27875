/*
 * Holds five string fields and implements Parcelable by hand, writing them in declaration order;
 * the CREATOR companion rebuilds single instances and arrays from a Parcel.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class NotesExport(
    val id: String,
    val url: String,
    val requestTime: String,
    val expectedTime: String,
    val status: String
) : Parcelable {

    override fun describeContents(): Int {
        // Zero because the written contents hold no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(requestTime)
        parcel.writeString(expectedTime)
        parcel.writeString(status)
    }

    companion object CREATOR : Parcelable.Creator<NotesExport> {
        override fun createFromParcel(parcel: Parcel): NotesExport {
            // Reads must follow the exact order used in writeToParcel, since reordering either
            // side puts values into the wrong fields.
            return NotesExport(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<NotesExport?> {
            return arrayOfNulls(size)
        }
    }
}
