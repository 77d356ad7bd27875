/*
 * Describes an image with six nullable strings and parcels them in declaration order. The Creator
 * reads them back positionally, so changing the order in one method silently swaps values, such as
 * height and width.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class FallbackImage(
    var id: String? = null,
    var type: String? = null,
    var alt: String? = null,
    var src: String? = null,
    var height: String? = null,
    var width: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(alt)
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)

    }

    class Creator : Parcelable.Creator<FallbackImage> {
        override fun createFromParcel(source: Parcel): FallbackImage {
            // The reads map by position to id, type, alt, src, height and width. writeString marks
            // nulls, so a null field comes back as null.
            return FallbackImage(
               source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
              source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<FallbackImage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
