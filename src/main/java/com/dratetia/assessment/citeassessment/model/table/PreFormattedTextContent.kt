/*
 * Holds a preformatted text block with a subtype, a numbering flag, a start value, a language and
 * a list of lines, and converts it to and from a Parcel. The nullable Boolean and Int are each
 * stored as a presence flag followed by their value, because Parcel has no nullable int. The
 * strings and the string list rely on Parcel's own null handling.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PreFormattedTextContent(
        var subType: String? = null,
        var numbered: Boolean? = null,
        var startValue: Int? = null,
        var programLanguage: String? = null,
        var lines: List<String>? = null
) : CiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields in the order subType, flag plus numbered, flag plus startValue,
     * programLanguage, lines, which matches writeToParcel.
     */
    constructor(source: Parcel) : this(source.readString(),
            if (source.readInt() != 0) {
                source.readInt() != 0
            } else null,

            if (source.readInt() != 0) {
                source.readInt()
            } else null,

            source.readString(), source.createStringArrayList()

    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subType)

        if (numbered != null) {
            dest.writeInt(1)
            // True is stored as 1 and false as 0. For example, numbered = false and startValue = 5
            // are written as 1, 0, 1, 5.
            dest.writeInt(if (numbered == true) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        if (startValue != null) {
            dest.writeInt(1)
            dest.writeInt(startValue!!)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(programLanguage)
        // writeStringList pairs with createStringArrayList in the constructor, which gives back
        // null for a null list.
        dest.writeStringList(lines)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreFormattedTextContent> = object :
                Parcelable.Creator<PreFormattedTextContent> {
            override fun createFromParcel(source: Parcel): PreFormattedTextContent =
                    source.run { PreFormattedTextContent(source) }

            override fun newArray(size: Int): Array<PreFormattedTextContent?> = arrayOfNulls(size)
        }

    }
}
