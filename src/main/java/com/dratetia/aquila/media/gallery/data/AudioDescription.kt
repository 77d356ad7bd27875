/*
 * Holds a label and a source string for an audio description and moves them through an Android
 * Parcel as two strings.
 */
package com.dratetia.aquila.media.gallery.data

import android.os.Parcel
import android.os.Parcelable

data class AudioDescription(val label: String, val src: String) : Parcelable {
    /**
     * Reads label then src, matching the order writeToParcel uses; the !! makes a null string read
     * back throw instead of building an item.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(label)
        writeString(src)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<com.dratetia.aquila.media.gallery.data.AudioDescription> = object :
            Parcelable.Creator<com.dratetia.aquila.media.gallery.data.AudioDescription> {
            override fun createFromParcel(source: Parcel): com.dratetia.aquila.media.gallery.data.AudioDescription = com.dratetia.aquila.media.gallery.data.AudioDescription(source)
            override fun newArray(size: Int): Array<com.dratetia.aquila.media.gallery.data.AudioDescription?> = arrayOfNulls(size)
        }
    }
}
