/*
 * Holds a paragraph as an optional list of nested CiteContent items and converts it to and from a
 * Parcel. The data is a presence flag, then a count, then each item stored with its class name.
 * Because of the class names, mixed subtypes, including further paragraphs, survive the round
 * trip.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class ParagraphContent(
        val content: ArrayList<CiteContent>? = null
) : CiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A flag of 0 gives null content. Otherwise the constructor reads a count n and then n
     * class-tagged items. For example, a paragraph holding a picture and an MCQ arrives as 1, 2,
     * then two records.
     */
    constructor(source: Parcel) : this(

            if (source.readInt() != 0) {
                val size = source.readInt()
                val choices = ArrayList<CiteContent>(size)
                for (i in 0 until size) {
                    choices.add(source.readParcelable(
                            ParagraphContent::class.java.classLoader))
                }
                choices
            } else null
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (content != null) {
            dest.writeInt(1)
            dest.writeInt(content?.size!!)
            content?.forEach() {
                // Items of nested paragraphs are written with the same method in turn, so deep
                // nesting is stored depth-first.
                dest.writeParcelable(it, flags)
            }
        } else {
            dest.writeInt(0)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParagraphContent> = object :
                Parcelable.Creator<ParagraphContent> {
            override fun createFromParcel(source: Parcel): ParagraphContent =
                    source.run { ParagraphContent(source) }

            override fun newArray(size: Int): Array<ParagraphContent?> = arrayOfNulls(size)
        }

    }
}
