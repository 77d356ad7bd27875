/*
 * Describes one styled span of text, with optional start and end character positions, an HtmlTag
 * type, raw xml, a single character position and a fallback image, and makes it Parcelable. Each
 * nullable field except xml is written as a flag int: 1 followed by its value, or a lone 0. The
 * private Parcel constructor reads them back in that order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.aquila.common.HtmlTag

data class TextStyleItem(val charStart: Int?,
                         val charEnd: Int?,
                         val type: HtmlTag?,
                         val xml: String?,
                         val charAt:Int?,
                         val fallbackimage: FallbackImage?
                        ) : Parcelable {
    private constructor(parcel: Parcel) :
        this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) HtmlTag.valueOf(parcel.readString()!!) else null,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) FallbackImage.CREATOR.createFromParcel(parcel) else null
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        charStart?.apply {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: parcel.writeInt(0)
        charEnd?.apply {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: parcel.writeInt(0)
        type?.apply {
            parcel.writeInt(1)
            parcel.writeString(this.name)
        } ?: parcel.writeInt(0)
        parcel.writeString(xml)
        charAt?.apply {
            parcel.writeInt(1)
            parcel.writeInt(charAt)
        } ?: parcel.writeInt(0)
        fallbackimage?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TextStyleItem> {
        override fun createFromParcel(parcel: Parcel) = TextStyleItem(parcel)

        override fun newArray(size: Int) = arrayOfNulls<TextStyleItem>(size)
    }
}
