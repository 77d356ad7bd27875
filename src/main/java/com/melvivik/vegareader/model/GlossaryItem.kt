/*
 * Parcelable glossary entry whose chapter index, image, title, review date, keys, media count and
 * urn are all optional. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class GlossaryItem(
    val chapterIndex: Int? = null,
    val chapterImage: String? = null,
    val chapterTitle: String? = null,
    val lastReviewedDate: String? = null,
    val keys: List<String>? = null,
    val mediaCount: Int? = null,
    val chapterUrn: String? = null
) : Parcelable {
    // Nullable ints are written as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()
    )

    /**
     * Writes fields in declaration order to match the constructor's reads; for example,
     * chapterIndex 3 becomes the ints 1 then 3, while null becomes a single 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let block returns Unit, not null, after writing, so the elvis branch runs only when
        // the value itself is null.
        chapterIndex?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(chapterImage)
        parcel.writeString(chapterTitle)
        parcel.writeString(lastReviewedDate)
        // A null keys list is written as a marker that createStringArrayList reads back as null.
        parcel.writeStringList(keys)
        mediaCount?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(chapterUrn)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GlossaryItem> {
        override fun createFromParcel(parcel: Parcel): GlossaryItem {
            return GlossaryItem(parcel)
        }

        override fun newArray(size: Int): Array<GlossaryItem?> {
            return arrayOfNulls(size)
        }
    }
}
