/*
 * Describes interactive media, including a video reference, resource path, format, type and size,
 * with an optional poster thumbnail. It copies itself to a Parcel, and FigureContent embeds it
 * inline.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class InteractiveContent(
    val altText: String? = null,
    val width: String? = null,
    val height: String? = null,
    val videoRef: String? = null,
    val resourcePath: String? = null,
    val interactiveFormat: String? = null,
    val interactiveType: String? = null,
    val posterImage: InteractiveThumbnail? = null
) : CiteContent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(altText)
        dest.writeString(width)
        dest.writeString(height)
        dest.writeString(videoRef)
        dest.writeString(resourcePath)
        dest.writeString(interactiveFormat)
        dest.writeString(interactiveType)
        // The poster is written inline after a 1 marker, without its class name, so the reader
        // must call InteractiveThumbnail's creator directly at this point.
        if (posterImage != null) {
            dest.writeInt(1)
            posterImage.writeToParcel(dest, 0)
        } else dest.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<InteractiveContent> {
        override fun createFromParcel(parcel: Parcel): InteractiveContent {
            // Kotlin evaluates arguments left to right, so the seven readString calls fill altText
            // through interactiveType in the same order they were written.
            return InteractiveContent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) InteractiveThumbnail.CREATOR.createFromParcel(
                    parcel
                ) else null
            )
        }

        override fun newArray(size: Int): Array<InteractiveContent?> = arrayOfNulls(size)
    }

}
