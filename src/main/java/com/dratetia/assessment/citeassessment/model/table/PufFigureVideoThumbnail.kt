/*
 * Holds an image reference and a resource path, and parcels them as two strings in declaration
 * order with no markers; either may be null. PufFigureVideoContent and PufFigureAudioContent call
 * its writeToParcel after writing their own presence marker, and read it back through this
 * CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureVideoThumbnail(val imageRef: String? = null,
                                   val resourcePath: String? = null) : PufCiteContent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageRef)
        dest.writeString(resourcePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufFigureVideoThumbnail> = object : Parcelable.Creator<PufFigureVideoThumbnail> {
            // Read order matches write order: imageRef first, then resourcePath.
            override fun createFromParcel(source: Parcel): PufFigureVideoThumbnail = PufFigureVideoThumbnail(
                    source.readString(),
                    source.readString()
            )

            override fun newArray(size: Int): Array<PufFigureVideoThumbnail?> = arrayOfNulls(size)
        }
    }
}
