/*
 * Holds a poster image reference and a resource path for an interactive item, and writes them to a
 * Parcel as two strings.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class InteractiveThumbnail(
    val imageRef: String? = null,
    val resourcePath: String? = null
) : CiteContent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageRef)
        dest.writeString(resourcePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<InteractiveThumbnail> {
        override fun createFromParcel(parcel: Parcel): InteractiveThumbnail {
            // The two reads must match the write order, imageRef then resourcePath. writeString
            // and readString both carry null, so either field may be absent.
            return InteractiveThumbnail(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InteractiveThumbnail?> = arrayOfNulls(size)
    }
}
