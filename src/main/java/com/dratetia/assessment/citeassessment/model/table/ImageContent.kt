/*
 * Carries an image's size, alt text, source, credits and caption, and copies them to and from a
 * Parcel. The caption is kept both as plain text and as a list of CiteContent items.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * This model represents an image together with its caption text and caption contents
 */
data class ImageContent(
    val height: String? = null,
    val width: String? = null,
    val alt: String? = null,
    val src: String? = null,
    val credits: String? = null,
    var txtCaption: String? = null,
    var captionList: List<CiteContent>? = null

) : CiteContent() {


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(height)
        dest.writeString(width)
        dest.writeString(alt)
        dest.writeString(src)
        dest.writeString(credits)
        dest.writeString(txtCaption)
        // Unlike the other fields, each caption item goes through writeParcelable, which records
        // the item's class so that mixed CiteContent types can be rebuilt. The 1/0 marker keeps a
        // null list apart from an empty one.
        if (captionList != null) {
            dest.writeInt(1)
            dest.writeInt(captionList!!.size)
            captionList!!.forEach {
                dest.writeParcelable(it, flags)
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

    class Creator : Parcelable.Creator<ImageContent> {
        override fun createFromParcel(parcel: Parcel): ImageContent {
            val height = parcel.readString()
            val width = parcel.readString()
            val alt = parcel.readString()
            val src = parcel.readString()
            val credits = parcel.readString()
            val txtCaption = parcel.readString()
            // The six strings and the list are read in the exact order they were written.
            // readParcelable uses this class's loader to find each item's recorded class, and a
            // stored count of 3 loops three times.
            val captionList: List<CiteContent>? = if (parcel.readInt() != 0) {
                val sizeOfList = parcel.readInt()
                val list: MutableList<CiteContent> = mutableListOf()
                repeat(sizeOfList) {
                    list.add(parcel.readParcelable(ImageContent::class.java.classLoader)!!)
                }
                list
            } else {
                null
            }
            return ImageContent(height, width, alt, src, credits, txtCaption, captionList)
        }

        override fun newArray(size: Int): Array<ImageContent?> = arrayOfNulls(size)
    }
}
