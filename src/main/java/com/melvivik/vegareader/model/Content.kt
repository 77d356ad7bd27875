/*
 * Holds a content item's schema, text and optional lists of text semantics and MathML entries, and
 * flattens them into a Parcel and back. writeToParcel writes the two strings and then each list,
 * and the Parcel constructor, reached through CREATOR, must read the fields in that same order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Content(
    var schema: String? = null,
    var text: String? = null,
    var textsemantics: List<TextSemantic>? = null,
    var mathml: List<MathMl>? = null
): Parcelable{


    /**
     * Reads the fields in exactly the order writeToParcel wrote them; each item creator is fetched
     * by reflection from the element class's static CREATOR field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        readList(parcel, TextSemantic::class.java.getField("CREATOR").get(null) as Parcelable.Creator<TextSemantic>),
        readList(parcel, MathMl::class.java.getField("CREATOR").get(null) as Parcelable.Creator<MathMl>)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schema)
        parcel.writeString(text)
        // Each list is written as a presence flag, then its size and items
        val semantics = textsemantics
        if (semantics != null) {
            parcel.writeInt(1)
            parcel.writeInt(semantics.size)
            for (semantic in semantics) {
                semantic.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        val mathmlList = mathml
        if (mathmlList != null) {
            parcel.writeInt(1)
            parcel.writeInt(mathmlList.size)
            for (ml in mathmlList) {
                ml.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Content>{
            override fun createFromParcel(parcel: Parcel): Content {
                return Content(parcel)
            }
            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns null when the presence flag is 0; otherwise it reads a count and decodes that
         * many items, so a list written as 1, 2, a, b comes back as [a, b], and 1, 0 gives an
         * empty list.
         */
        private fun <T> readList(parcel: Parcel, creator: Parcelable.Creator<T>): ArrayList<T>? {
            if (parcel.readInt() == 0) {
                return null
            }
            var size = parcel.readInt()
            val list = ArrayList<T>(size)
            while (size != 0) {
                list.add(creator.createFromParcel(parcel))
                size--
            }
            return list
        }
    }
}
