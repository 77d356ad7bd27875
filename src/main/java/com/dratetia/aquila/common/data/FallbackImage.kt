/*
 * Describes a fallback image by schema, height, width, path, id and alt text, all held as strings,
 * and carries it through an Android Parcel.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class FallbackImage(val schema: String, val height: String, val width: String, val path:
String, val imageid: String, val alttext: String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The six strings go out in this order, and createFromParcel reads them back in the same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(schema)
        dest.writeString(height)
        dest.writeString(width)
        dest.writeString(path)
        dest.writeString(imageid)
        dest.writeString(alttext)
    }
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<FallbackImage> {
            override fun createFromParcel(source: Parcel): FallbackImage {
                // Each !! relies on the writer having sent non-null strings, which the non-null
                // property types ensure.
                val schema = source.readString()!!
                val height = source.readString()!!
                val width = source.readString()!!
                val path = source.readString()!!
                val imageId = source.readString()!!
                val altText = source.readString()!!
                return FallbackImage(schema, height, width, path, imageId, altText)
            }

            override fun newArray(size: Int): Array<FallbackImage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
