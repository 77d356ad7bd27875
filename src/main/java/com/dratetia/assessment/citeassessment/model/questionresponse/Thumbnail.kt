/*
 * Describes a thumbnail with five nullable strings, parcelled in declaration order and read back
 * positionally in the same order. It has the same layout as FallbackImage except that it has no
 * alt field.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class Thumbnail(
    var id: String? = null,
    var type: String? = null,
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
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
    }

    class Creator : Parcelable.Creator<Thumbnail> {
        override fun createFromParcel(source: Parcel): Thumbnail {
            // The reads map by position to id, type, src, height and width.
            return Thumbnail(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<Thumbnail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = Creator()
    }
}
