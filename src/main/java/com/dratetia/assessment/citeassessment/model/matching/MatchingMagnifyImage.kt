/*
 * Image details with a media type, URL and caption that can travel through an Android Parcel as
 * three strings.
 */
package com.dratetia.assessment.citeassessment.model.matching

import android.os.Parcel
import android.os.Parcelable

data class MatchingMagnifyImage(
        var mediaType: String? = null,
        var imageUrl: String? = null,
        var caption: String? = null
) : Parcelable {
    /**
     * Reads the three strings in the same order writeToParcel writes them, so null fields come
     * back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaType)
        parcel.writeString(imageUrl)
        parcel.writeString(caption)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingMagnifyImage> {
            override fun createFromParcel(parcel: Parcel): MatchingMagnifyImage {
                return MatchingMagnifyImage(parcel)
            }

            override fun newArray(size: Int): Array<MatchingMagnifyImage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
