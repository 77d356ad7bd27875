package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage

/**
 *
 * Holds MathML content.
 *
 * @property fallbackImageRef used to store the fallback image ref
 * @property fallbackImagePath used to store the fallback path
 * @property altText used to store the alt text
 * @property width used to store the width
 * @property height used to store the height
 * @property mathml used to store the mathml
 * @property fallbackImage used to store the fallback image
 * */
data class PufMathMLContent(
    val fallbackImageRef: String? = null,
    val fallbackImagePath: String? = null,
    val altText: String? = null,
    val width: String? = null,
    val height: String? = null,
    val mathml: String? = null,
    val fallbackImage: FallbackImage? = null
) : PufCiteContent() {

    /**
     * The six strings go first in constructor order, and the fallback image goes last behind its
     * flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fallbackImageRef)
        parcel.writeString(fallbackImagePath)
        parcel.writeString(altText)
        parcel.writeString(width)
        parcel.writeString(height)
        // writeString keeps null strings, so readString gives null back without a separate flag.
        parcel.writeString(mathml)
        // A presence flag precedes the fallback image
        val image = fallbackImage
        if (image != null) {
            parcel.writeInt(1)
            image.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufMathMLContent> {
        override fun createFromParcel(parcel: Parcel): PufMathMLContent {
            // Arguments are read in parameter order, which matches the write order; Kotlin
            // evaluates them left to right, which keeps the reads in sequence.
            return PufMathMLContent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) FallbackImage.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<PufMathMLContent?> {
            return arrayOfNulls(size)
        }
    }


}
