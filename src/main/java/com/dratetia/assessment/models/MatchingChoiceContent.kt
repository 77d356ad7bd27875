/*
 * Describes one piece of a matching choice: text, an image with its size and alt text, nested
 * CiteContent lists and a caption. It also makes that piece Parcelable. The secondary constructor
 * reads values in exactly the order writeToParcel writes them and passes them by position to the
 * primary constructor, so the two must change together. Each of the three lists is written as a
 * presence flag, then a size, then its elements.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class MatchingChoiceContent(
        var type: String? = null,
        var textBlockType: String? = null,
        var text: String? = null,
        var content: List<CiteContent>? = null,
        var inlineContents: List<CiteContent>? = null,
        var src: String? = null,
        var height: String? = null,
        var width: String? = null,
        var alt: String? = null,
        var txtCaption: String? = null,
        var captionList: List<CiteContent>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<CiteContent>(size)
                for (i in 0 until size) {
                    list.add(parcel.readParcelable(MatchingChoiceContent::class.java.classLoader))
                }
                list
            } else {
                null
            },
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<CiteContent>(size)
                for (i in 0 until size) {
                    list.add(parcel.readParcelable(MatchingChoiceContent::class.java.classLoader))
                }
                list
            } else {
                null
            },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<CiteContent>(size)
                for (i in 0 until size) {
                    list.add(parcel.readParcelable(MatchingChoiceContent::class.java.classLoader))
                }
                list
            } else {
                null
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(textBlockType)
        parcel.writeString(text)
        // A list of two items writes 1, then 2, then both items. A null list writes only 0. An
        // empty list writes 1, 0, so it reads back as an empty list rather than null.
        content?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { content -> parcel.writeParcelable(content, flags) }
        } ?: parcel.writeInt(0)
        inlineContents?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // writeParcelable stores each item's class name before its data, which is what
            // readParcelable in the constructor expects.
            it.forEach { content -> parcel.writeParcelable(content, flags) }
        } ?: parcel.writeInt(0)
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(txtCaption)
        // captionList is written last, matching the last argument that the constructor reads.
        captionList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { caption -> parcel.writeParcelable(caption, flags) }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchingChoiceContent> {
        override fun createFromParcel(parcel: Parcel): MatchingChoiceContent {
            return MatchingChoiceContent(parcel)
        }

        override fun newArray(size: Int): Array<MatchingChoiceContent?> {
            return arrayOfNulls(size)
        }
    }
}
