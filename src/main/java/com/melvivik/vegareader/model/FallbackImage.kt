/*
 * Holds six optional string attributes of an image, such as its schema, path, size and alt text,
 * and makes it Parcelable. writeToParcel writes the strings in declaration order, and the Parcel
 * constructor, used by CREATOR, reads them back in that same order into the matching properties.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FallbackImage(
    var schema: String? =null,
    var imageid: String? = null,
    var path: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alttext: String? = null
):Parcelable {
    /**
     * Swapping any two reads would put values into the wrong properties without an error, since
     * all six fields are strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schema)
        parcel.writeString(imageid)
        parcel.writeString(path)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alttext)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object:Parcelable.Creator<FallbackImage> {
            override fun createFromParcel(parcel: Parcel): FallbackImage {
                return FallbackImage(parcel)
            }

            override fun newArray(size: Int): Array<FallbackImage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
