/*
 * Models a paragraph as an optional list of nested cite-content items and converts it to and from
 * an Android Parcel. writeToParcel writes a presence flag, then the count, then each child through
 * writeParcelable. Creator.createFromParcel reads the same fields in the same order, so the two
 * methods must change together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufParagraphContent (
    val content: ArrayList<PufCiteContent>? = null
) : PufCiteContent() {

    class Creator : Parcelable.Creator<PufParagraphContent?>{
        override fun createFromParcel(parcel: Parcel): PufParagraphContent? {
            return PufParagraphContent(
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<PufCiteContent>(size).also {list ->
                        repeat(size) {
                            // writeParcelable records each child's class name, so reading with
                            // this class's loader brings back the concrete PufCiteContent subtype.
                            list.add(parcel.readParcelable<PufCiteContent>(
                                PufParagraphContent::class.java.classLoader) as PufCiteContent)
                        }
                    }
                } else {
                    null
                },
            )
        }

        override fun newArray(size: Int): Array<PufParagraphContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (content != null) {
            dest.writeInt(1)
            dest.writeInt(content.size)
            content.forEach {
                dest.writeParcelable(it, flags)
            }
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
