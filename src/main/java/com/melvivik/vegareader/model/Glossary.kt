/*
 * Parcelable glossary holding an index id, a content model and an optional item list. The parcel
 * layout is the two strings, then a flag of 1 or 0 for whether items exist, then the count and
 * each item in order. The parcel constructor reads back in exactly that order, so changing one
 * side without the other misreads every later field.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

data class Glossary(
    val indexId: String,
    val contentModel: String,
    var items: List<Item>? = null
) : Parcelable {
    // Parcelable implementation
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<Item>(size).apply {
                repeat(size) {
                    // Reflection reads the Item class's static CREATOR field to rebuild each item
                    // from the parcel.
                    add((Item::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as Item)
                }
            }
        } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(indexId)
        parcel.writeString(contentModel)
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items!!.size)
            items!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Glossary> {
        override fun createFromParcel(parcel: Parcel): Glossary {
            return Glossary(parcel)
        }

        override fun newArray(size: Int): Array<Glossary?> {
            return arrayOfNulls(size)
        }
    }
}
