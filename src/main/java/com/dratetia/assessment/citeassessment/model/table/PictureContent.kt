/*
 * Holds a picture's integer width and height and an optional image data string, and converts them
 * to and from a Parcel in the order width, height, imageData.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PictureContent(
        val width: Int = 0,
        val height: Int = 0,
        var imageData: String? = null
) : CiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The argument order matches writeToParcel. Width and height are non-null ints, so they need
     * no presence flag, and readString returns null when null was written.
     */
    constructor(source: Parcel) : this(source.readInt(), source.readInt(), source.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(imageData)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PictureContent> = object :
                Parcelable.Creator<PictureContent> {
            override fun createFromParcel(source: Parcel): PictureContent =
                    source.run { PictureContent(source) }

            override fun newArray(size: Int): Array<PictureContent?> = arrayOfNulls(size)
        }

    }
}
