/*
 * Holds one chapter's media count, URN, title and index, and makes it Parcelable by hand.
 * createFromParcel must read the fields in exactly the order that writeToParcel writes them. Each
 * nullable Int is sent as a presence flag, 1 or 0, and the value follows only when the flag is 1.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class MediaItem(
        val mediaCount: Int? = null,
        val chapterUrn: String? = null,
        val chapterTitle: String? = null,
        val chapterIndex: Int? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, mediaCount = 5 writes 1 then 5, while null writes a single 0.
        mediaCount?.let { it -> parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(chapterUrn)
        parcel.writeString(chapterTitle)
        chapterIndex?.let { it -> parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
    }
}
