/*
 * Holds six nullable strings describing an audio figure plus an optional poster image, and
 * flattens them into a Parcel. The strings go out in declaration order, followed by an int marker
 * of 1 or 0 that says whether a PufFigureVideoThumbnail record follows. The CREATOR relies on
 * Kotlin evaluating constructor arguments left to right, so its readString calls consume the
 * strings in that same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureAudioContent(val altText: String? = null,
                                 val width: String? = null,
                                 val height: String? = null,
                                 val audioRef: String? = null,
                                 val resourcePath: String? = null,
                                 val srcType: String? = null,
                                 val posterImage: PufFigureVideoThumbnail? = null) : PufCiteContent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel.writeString accepts null, so each nullable string round-trips as null without a
        // separate marker.
        dest.writeString(altText)
        dest.writeString(width)
        dest.writeString(height)
        dest.writeString(audioRef)
        dest.writeString(resourcePath)
        dest.writeString(srcType)

        // The poster is a nested object, so a marker is written first to tell the reader whether
        // its record exists.
        if (posterImage != null) {
            dest.writeInt(1)
            posterImage.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufFigureAudioContent> = object : Parcelable.Creator<PufFigureAudioContent> {
            // All six string parameters share one type, so reordering them in the constructor
            // would silently swap values instead of failing to compile.
            override fun createFromParcel(source: Parcel): PufFigureAudioContent = PufFigureAudioContent(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() != 0) PufFigureVideoThumbnail.CREATOR.createFromParcel(source) else null
            )

            override fun newArray(size: Int): Array<PufFigureAudioContent?> = arrayOfNulls(size)
        }
    }
}
