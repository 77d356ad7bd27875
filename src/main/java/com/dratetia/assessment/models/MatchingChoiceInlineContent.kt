/*
 * Holds one inline piece of a matching choice as nine optional strings and flattens it to and from
 * an Android Parcel. writeToParcel writes the fields in declaration order, and CREATOR reads them
 * back in that same order, so the two lists must change together.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class MatchingChoiceInlineContent(
    var text: String? = null,
    var type: String? = null,
    var value: String? = null,
    var schema: String? = null,
    var src: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alt: String? = null,
    var credits: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingChoiceInlineContent> {
            override fun createFromParcel(parcel: Parcel): MatchingChoiceInlineContent {
                // Reads depend only on position: each readString fills the constructor argument in
                // the slot writeToParcel wrote, and a null string comes back as null.
                return MatchingChoiceInlineContent(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MatchingChoiceInlineContent?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(type)
        parcel.writeString(value)
        parcel.writeString(schema)
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(credits)
    }

}
