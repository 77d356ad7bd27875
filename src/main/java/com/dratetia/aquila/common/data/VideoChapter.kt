/*
 * Wraps an optional Navigation so that a video chapter can be passed as a Parcel, with the write
 * and read steps using the same layout.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class VideoChapter(
    val navigation: Navigation?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // A leading 1 or 0 marks whether navigation data follows, so createFromParcel calls
        // Navigation.CREATOR only when that data was written.
        if (navigation != null) {
            writeInt(1)
            navigation.writeToParcel(dest, 0)
        } else {
            writeInt(0)
        }
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoChapter> = object : Parcelable.Creator<VideoChapter> {
            override fun createFromParcel(source: Parcel): VideoChapter = VideoChapter(
                navigation = if (source.readInt() != 0) Navigation.CREATOR.createFromParcel(source) else null
            )

            override fun newArray(size: Int): Array<out VideoChapter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
