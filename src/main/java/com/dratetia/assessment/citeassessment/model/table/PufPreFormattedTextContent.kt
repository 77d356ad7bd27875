/*
 * Carries a preformatted text block (subtype, numbering, start value, language and lines) and
 * round-trips it through an Android Parcel. The nullable Boolean and Int fields are each preceded
 * by a presence int, and the Creator reads the value only after a nonzero flag.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufPreFormattedTextContent(
    var subType: String? = null,
    var numbered: Boolean? = null,
    var startValue: Int? = null,
    var programLanguage: String? = null,
    var lines: List<String>? = null
) : PufCiteContent() {

    class Creator : Parcelable.Creator<PufPreFormattedTextContent?> {
        override fun createFromParcel(parcel: Parcel): PufPreFormattedTextContent? {
            return PufPreFormattedTextContent(
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readInt() != 0
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                },
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<PufPreFormattedTextContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subType)
        // For example, numbered = false writes 1 then 0, while null writes a lone 0. The reader at
        // the matching position must consume exactly that many ints, or every later field shifts.
        if (numbered != null) {
            dest.writeInt(1)
            dest.writeInt(if (numbered!!) 1 else 0)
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
        // Parcel writes a null list as length -1, and createStringArrayList turns that back into
        // null.
        dest.writeStringList(lines)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
