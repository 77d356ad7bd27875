/*
 * Describes a scale marker image by a reference key, alt text, resource path and optional size.
 * resourcePath() passes the stored path through UrlNormalizer.normalizeUrl, but parcelling keeps
 * the raw path. Strings are written directly, and each nullable size is written as a flag and then
 * its value, which Creator reads back in the same order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.format.UrlNormalizer

/**
 * data class representing a scale marker image item
 *
 * @param imageRef  key to retrieve the image
 * @param altText   image alt text
 * @param resourcePath  path to the resource
 * @param height    image height
 * @param width image width
 */
data class ScaleMarkerImageItem
(val imageRef: String,
 val altText: String? = null,
 val resourcePath: String?,
 val height: Int? = 0,
 val width: Int? = 0) : Parcelable
{
    // A null path returns null without calling the normalizer; callers that want the normalized
    // form must call this method, not read the property.
    fun resourcePath(): String?{
        return resourcePath?.let {
            UrlNormalizer.normalizeUrl(it)
        }?:run {
            null
        }
    }

    // === Parcelable  ===
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ScaleMarkerImageItem> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageRef)
        parcel.writeString(altText)
        parcel.writeString(resourcePath)

        // Example: height 40 writes 1 then 40, while a null height writes only 0, so null survives
        // the round trip instead of becoming 0.
        height?.let{
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:run{
            parcel.writeInt(0)
        }

        width?.let{
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:run{
            parcel.writeInt(0)

        }
    }

    class Creator: Parcelable.Creator<ScaleMarkerImageItem> {
        override fun createFromParcel(`in`: Parcel): ScaleMarkerImageItem {
            return ScaleMarkerImageItem(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                if (`in`.readInt() !=0) {
                    `in`.readInt()
                }else {
                    null
                },
                if (`in`.readInt() !=0) {
                    `in`.readInt()
                }else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<ScaleMarkerImageItem?> {
            return arrayOfNulls(size)
        }
    }

}
