/*
 * Holds a figure's type string, an optional interactive part and an optional list of pictures, and
 * copies them to and from an Android Parcel. The writer and the Creator must stay in step. First
 * comes a string, then a presence int followed by the interactive fields, then a presence int, a
 * count and each picture's fields written inline.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class FigureContent(
    val figureType: String? = null,
    val interactive: InteractiveContent? = null,
    val objects: MutableList<PictureContent>? = null
) : CiteContent() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(figureType)
        if (interactive != null) {
            dest.writeInt(1)
            interactive.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // An empty list writes 1 and then 0, so it reads back as an empty list rather than null.
        // Two pictures write 1, 2 and then both bodies in order.
        if (objects != null) {
            dest.writeInt(1)
            dest.writeInt(objects.size)
            objects.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<FigureContent> {
        override fun createFromParcel(parcel: Parcel): FigureContent {
            val figureType = parcel.readString()

            val interactive = if (parcel.readInt() != 0) {
                InteractiveContent.CREATOR.createFromParcel(parcel)
            } else {
                null
            }

            val objects = if (parcel.readInt() != 0) {
                val objOfSize = parcel.readInt()
                mutableListOf<PictureContent>().apply {
                    repeat(objOfSize) {
                        add(PictureContent.CREATOR.createFromParcel(parcel) as PictureContent)
                    }
                }
            } else {
                null
            }

            return FigureContent(figureType, interactive, objects)
        }

        override fun newArray(size: Int): Array<FigureContent?> = arrayOfNulls(size)
    }
}
