/*
 * Groups a list of MediaItem entries under an index id and content model, and parcels them by
 * hand. The list is sent as a presence flag, then a size, then each item written inline by
 * MediaItem.writeToParcel. Reading uses MediaItem.CREATOR directly, so both sides must keep the
 * same field order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class MediaList(val indexId: String? = null,
                     val contentModel: String? = null,
                     val mediaRef: List<MediaItem>? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<MediaList> {
        override fun createFromParcel(parcel: Parcel): MediaList {
            return MediaList(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        ArrayList<MediaItem>().apply {
                            // The size is read once, when the range is built, and then that many
                            // items are read in sequence from the same parcel.
                            for (i in 0 until parcel.readInt()) {
                                add(MediaItem.CREATOR.createFromParcel(parcel))
                            }
                        }
                    } else {
                        // A flag of 0 gives back null, not an empty list, so an empty list and a
                        // null one stay distinct across the parcel.
                        null
                    }
            )
        }

        override fun newArray(size: Int): Array<MediaList?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(indexId)
        parcel.writeString(contentModel)
        // For example, two items write 1, then 2, then each item's fields; a null list writes only
        // 0.
        mediaRef?.let { it -> parcel.writeInt(1); parcel.writeInt(it.size); it.forEach { item -> item.writeToParcel(parcel, 0) } } ?: parcel.writeInt(0)
    }
}
