/*
 * Holds a text block with text, a value and an optional list of inline child contents, and writes
 * them to a Parcel as two strings followed by the list. The list goes out as a presence flag, a
 * count and each child through writeParcelable, and createFromParcel reads the same sequence back.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTextBlockContent(
    val text: String? = null,
    val value: String? = null,
    var inlineContents: List<PufCiteContent>? = null
) : PufCiteContent() {
    class Creator : Parcelable.Creator<PufTextBlockContent?> {
        override fun createFromParcel(parcel: Parcel): PufTextBlockContent? {
            return PufTextBlockContent(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<PufCiteContent>(size).also {list ->
                        repeat(size) {
                            // The child's class name, written by writeParcelable, is resolved with
                            // this class's loader, so each nested subclass comes back as its own
                            // type.
                            list.add(parcel.readParcelable<PufCiteContent>(PufTextBlockContent::class.java.classLoader) as PufCiteContent)
                        }
                    }
                } else {
                    null
                },
            )
        }

        override fun newArray(size: Int): Array<PufTextBlockContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(value)
        // An empty list writes 1 then 0 and reads back as an empty list, not as null.
        if (inlineContents != null) {
            dest.writeInt(1)
            dest.writeInt(inlineContents!!.size)
            inlineContents!!.forEach {
                dest.writeParcelable(it, flags)
            }
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
