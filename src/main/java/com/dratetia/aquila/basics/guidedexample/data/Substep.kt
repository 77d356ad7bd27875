/*
 * Describes one substep with an alignment string, a list of ContentType entries, an optional entry
 * value and a keep flag, and serializes it to and from an Android Parcel field by field in one
 * fixed order.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Substep(
        val alignment: String,
        val contentList: List<ContentType>,
        @SerializedName("in")
        val entry: String?,
        val keep: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(alignment)
        // ContentType entries are written inline after their count, with no class name, so the
        // reader must call ContentType.CREATOR directly.
        parcel.writeInt(contentList.size)
        for (contentType in contentList) {
            contentType.writeToParcel(parcel, 0)
        }
        parcel.writeString(entry)
        // keep is stored as 1 or 0; reading it back treats any nonzero int as true.
        parcel.writeInt(if (keep) 1 else 0)
    }

    class SubstepCreator : Parcelable.Creator<Substep> {
        override fun createFromParcel(parcel: Parcel): Substep {
            val alignment = parcel.readString()
            val contentList: MutableList<ContentType> = arrayListOf()
            // entry and keep are read only after all content entries, matching where writeToParcel
            // placed them.
            for (i in 1..parcel.readInt()) {
                val contentTypeCreator = ContentType.CREATOR.createFromParcel(parcel)
                contentList.add(contentTypeCreator)
            }
            val entry = parcel.readString()
            val keep = parcel.readInt() != 0
            return Substep(alignment, contentList, entry, keep)
        }

        override fun newArray(size: Int): Array<Substep?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Substep> = SubstepCreator()
    }
}
