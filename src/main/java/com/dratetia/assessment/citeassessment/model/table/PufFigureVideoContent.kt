/*
 * Holds five nullable strings for a video figure plus an optional poster thumbnail, and moves them
 * through a Parcel. The layout matches the audio figure: strings in declaration order, then a
 * presence marker and the thumbnail record. There is no srcType string, so this record is one
 * string shorter than PufFigureAudioContent's. The two records are therefore not interchangeable
 * in a stream.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureVideoContent(val altText: String? = null,
                                 val width: String? = null,
                                 val height: String? = null,
                                 val videoRef: String? = null,
                                 val resourcePath: String? = null,
                                 val posterImage: PufFigureVideoThumbnail? = null) : PufCiteContent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(altText)
        dest.writeString(width)
        dest.writeString(height)
        dest.writeString(videoRef)
        dest.writeString(resourcePath)
        // The marker lets the reader skip the thumbnail record when the poster is null.
        if(posterImage != null) {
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
        val CREATOR: Parcelable.Creator<PufFigureVideoContent> =
                object : Parcelable.Creator<PufFigureVideoContent> {
                    // Five readString calls consume the five strings before the marker, mirroring
                    // the writer exactly.
                    override fun createFromParcel(source: Parcel): PufFigureVideoContent = PufFigureVideoContent(
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            source.readString(),
                            if (source.readInt() != 0) PufFigureVideoThumbnail.CREATOR.createFromParcel(source) else null
                    )

                    override fun newArray(size: Int): Array<PufFigureVideoContent?> = arrayOfNulls(size)
                }
    }
}
