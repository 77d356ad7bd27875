/*
 * Holds a glossary entry's schema and text with optional text-semantics and MathML style lists,
 * and moves it through an Android Parcel. Each optional list is encoded as a presence flag, then a
 * size, then its TextStyleItem entries written inline. createFromParcel decodes these in the same
 * order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class GlossaryContent(val schema: String, val text: String, val textsemantics: List<TextStyleItem>? = null, val mathml: List<TextStyleItem>? = null): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(schema)
        dest.writeString(text)
        // Flag 1 plus a size keeps an empty list apart from null. For null text semantics and two
        // MathML items, the parcel holds schema, text, 0, 1, 2, then both items.
        if(textsemantics != null) {
            dest.writeInt(1)
            dest.writeInt(textsemantics.size)
            for(i in textsemantics){
                // Items are written without a class header, so the reader calls
                // TextStyleItem.CREATOR directly.
                i.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if(mathml != null) {
            dest.writeInt(1)
            dest.writeInt(mathml.size)
            for(i in mathml){
                i.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GlossaryContent> = object : Parcelable.Creator<GlossaryContent> {
            override fun createFromParcel(source: Parcel): GlossaryContent {
                val schema = source.readString()!!
                val text = source.readString()!!
                var textSemantics: ArrayList<TextStyleItem>? = null
                val hasTextSemantics = source.readInt() != 0
                if(hasTextSemantics) {
                    val size = source.readInt()
                    textSemantics = ArrayList<TextStyleItem>(size)
                    for (i in 0 until size){
                        textSemantics.add(TextStyleItem.CREATOR.createFromParcel(source))
                    }
                }
                // Left null unless the flag is nonzero, so a null list round-trips as null.
                var mathML: ArrayList<TextStyleItem>? = null
                val hasMathML = source.readInt() != 0
                if(hasMathML) {
                    val size = source.readInt()
                    mathML = ArrayList<TextStyleItem>(size)
                    for (i in 0 until size){
                        mathML.add(TextStyleItem.CREATOR.createFromParcel(source))
                    }
                }
                return GlossaryContent(schema, text, textSemantics, mathML)
            }

            override fun newArray(size: Int): Array<GlossaryContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
