/*
 * An immutable chapter record that can travel through a Parcel. The nullable chapterIndex is
 * encoded as a presence flag followed by the value, the three strings are written directly, and
 * keys is written as a string list. createFromParcel reads everything back in the same order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class ChapterItem(val chapterIndex: Int? = null,
                       val chapterImage: String? = null,
                       val chapterTitle: String? = null,
                       val lastReviewedDate: String? = null,
                       val keys: List<String>? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1/0 marks whether chapterIndex is present
        if (chapterIndex != null) {
            parcel.writeInt(1)
            parcel.writeInt(chapterIndex)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(chapterImage)
        parcel.writeString(chapterTitle)
        parcel.writeString(lastReviewedDate)
        // createStringArrayList in createFromParcel is the matching reader, and a null keys list
        // comes back as null.
        parcel.writeStringList(keys)
    }

    companion object CREATOR : Parcelable.Creator<ChapterItem> {
        override fun createFromParcel(parcel: Parcel): ChapterItem {
            // The first int is the presence flag, and the index is read only when that flag is
            // non-zero. For example, chapterIndex 5 is written as 1 then 5 and read back as 5,
            // while null is written as 0 alone and read back as null.
            return ChapterItem(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<ChapterItem?> {
            return arrayOfNulls(size)
        }
    }
}
