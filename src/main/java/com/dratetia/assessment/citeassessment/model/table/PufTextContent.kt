/*
 * Represents a run of text with a value, string markup entries and nested inline contents, and
 * converts it to and from an Android Parcel. Fields are written as text, value, the markup list,
 * then the flagged and counted child list. The Creator must read them in that same order, because
 * a Parcel stores no field names.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufTextContent(
    val text: String? = null,
    val value: String? = null,
    val inlineMarkup: List<String>? = null,
    val inlineContents: ArrayList<PufCiteContent>? = null
) : PufCiteContent() {
    class Creator : Parcelable.Creator<PufTextContent?> {
        override fun createFromParcel(parcel: Parcel): PufTextContent? {
            return PufTextContent(
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<PufCiteContent>(size).also {list ->
                        repeat(size) {
                            list.add(parcel.readParcelable<PufCiteContent>(PufTextContent::class.java.classLoader) as PufCiteContent)
                        }
                    }
                } else {
                    null
                },
            )
        }

        override fun newArray(size: Int): Array<PufTextContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(value)
        dest.writeStringList(inlineMarkup)
        if (inlineContents != null) {
            dest.writeInt(1)
            dest.writeInt(inlineContents.size)
            inlineContents.forEach {
                // Each child's class name is written with it, so createFromParcel can rebuild
                // mixed subtypes from one list.
                dest.writeParcelable(it, flags)
            }
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Creator = Creator()
    }
}
