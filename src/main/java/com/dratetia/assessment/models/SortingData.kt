/*
 * Carries a sorting item's type, text-block type, text and two optional CiteContent lists, and
 * converts them to and from an Android Parcel. writeToParcel and CREATOR.createFromParcel must
 * keep one layout. That layout is three strings, then, for content and then inlineContents, a
 * presence flag, a count and that many parcelables.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class SortingData(
    var type: String? = null,
    var textBlockType: String? = null,
    var text: String? = null,
    var content: List<CiteContent>? = null,
    var inlineContents: List<CiteContent>? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(textBlockType)
        parcel.writeString(text)
        // Copying to a local lets the null check smart-cast the var property. A non-null list
        // writes flag 1 and then its size, while null writes only flag 0. So an empty list (1, 0)
        // still reads back as empty, not null.
        val content = this.content
        if (content != null) {
            parcel.writeInt(1)
            parcel.writeInt(content.size)
            for (item in content) {
                parcel.writeParcelable(item, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        val inlineContents = this.inlineContents
        if (inlineContents != null) {
            parcel.writeInt(1)
            parcel.writeInt(inlineContents.size)
            for (item in inlineContents) {
                parcel.writeParcelable(item, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Nothing written holds a file descriptor, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SortingData> {
        override fun createFromParcel(parcel: Parcel): SortingData {
            val type = parcel.readString()
            val textBlockType = parcel.readString()
            val text = parcel.readString()
            var content: ArrayList<CiteContent>? = null
            // A zero flag leaves the list null; otherwise the stored count sets how many items are
            // read, e.g. flag 1, size 2 reads two items.
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                content = ArrayList(size)
                while (size != 0) {
                    // Items are read with this class's loader, which must be able to load
                    // CiteContent's class.
                    content.add(parcel.readParcelable<CiteContent>(SortingData::class.java.classLoader) as CiteContent)
                    size--
                }
            }
            var inlineContents: ArrayList<CiteContent>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                inlineContents = ArrayList(size)
                while (size != 0) {
                    inlineContents.add(parcel.readParcelable<CiteContent>(SortingData::class.java.classLoader) as CiteContent)
                    size--
                }
            }
            // Lists read back as ArrayLists, and the data class compares lists by content, so a
            // round-tripped copy equals the original.
            return SortingData(type, textBlockType, text, content, inlineContents)
        }

        override fun newArray(size: Int): Array<SortingData?> {
            return arrayOfNulls(size)
        }
    }
}
