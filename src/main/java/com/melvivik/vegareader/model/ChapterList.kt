/*
 * Bundles a list of chapter items between two strings for passing through a Parcel. The list is
 * written as a presence flag, a count and then each item's own writeToParcel output, with indexId
 * last. createFromParcel reads it back in the same order, calling ChapterItem.CREATOR once per
 * item.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class ChapterList(val contentModel: String? = null,
                       val glossaryRef: List<ChapterItem>? = null,
                       val indexId: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentModel)
        if (glossaryRef != null) {
            parcel.writeInt(1)
            parcel.writeInt(glossaryRef.size)
            for (item in glossaryRef) {
                // Items are written inline with no per-item class header, so reading must call
                // ChapterItem.CREATOR directly rather than readParcelable.
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // indexId comes after all the items and can only be read once every item has been
        // consumed.
        parcel.writeString(indexId)
    }

    companion object CREATOR : Parcelable.Creator<ChapterList> {
        override fun createFromParcel(parcel: Parcel): ChapterList {
            return ChapterList(
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        val count = parcel.readInt()
                        val items = ArrayList<ChapterItem>(count)
                        // The loop breaks at 0, so it runs exactly count times. A count of 3 reads
                        // items at remaining 3, 2 and 1, while a count of 0 breaks at once and
                        // yields an empty list.
                        for (remaining in count downTo 0) {
                            if (remaining == 0) break
                            items.add(ChapterItem.CREATOR.createFromParcel(parcel))
                        }
                        items
                    } else null,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<ChapterList?> {
            return arrayOfNulls(size)
        }
    }
}
