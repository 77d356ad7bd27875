package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One inline item of a guided example: text, or math shown through its fallback image (path,
 * alt text and size as given by the content). showSeparator and alignment are set by the view
 * from the substep group holding the item.
 */
data class GuidedExampleContent(
    @JvmField val type: String?,
    @JvmField val text: String?,
    val altText: String?,
    val fallbackImagePath: String?,
    val height: String?,
    val width: String?
) : Parcelable {
    var showSeparator: Boolean = false
    var alignment: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(altText)
        parcel.writeString(fallbackImagePath)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeInt(if (showSeparator) 1 else 0)
        parcel.writeString(alignment)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GuidedExampleContent> {
            override fun createFromParcel(parcel: Parcel): GuidedExampleContent =
                GuidedExampleContent(
                    parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString()
                ).apply {
                    showSeparator = parcel.readInt() != 0
                    alignment = parcel.readString()
                }

            override fun newArray(size: Int): Array<GuidedExampleContent?> = arrayOfNulls(size)
        }
    }
}
