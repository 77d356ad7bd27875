/*
 * Carries MathML-related data made of an optional fallback image, a text string and a schema
 * string, and round-trips it through a Parcel. The image goes first behind an int presence marker,
 * then the two strings follow. Creator reads them in that same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage

data class MathMLContent(val fallbackImage: FallbackImage? = null,
                         val text: String? = null,
                         val schema: String? = null) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null image writes only 0 before the strings. Otherwise the parcel gets 1 and the image's
     * own fields, with no class name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (fallbackImage == null)
        {
            parcel.writeInt(0)
        }
        else
        {
            parcel.writeInt(1)
            fallbackImage?.writeToParcel(parcel, 0)
        }
        parcel.writeString(text)
        parcel.writeString(schema)
    }

    class Creator : Parcelable.Creator<MathMLContent> {
        override fun createFromParcel(parcel: Parcel): MathMLContent {
            // The marker is read first. A nonzero value makes the FallbackImage CREATOR consume
            // the image bytes, and then the two strings are read in write order.
            return MathMLContent(
                if (parcel.readInt() != 0) FallbackImage.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MathMLContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MathMLContent> = Creator()
    }

}
