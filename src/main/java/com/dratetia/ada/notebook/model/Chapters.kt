/*
 * Parcelable chapter node with an id, a title and child items, where the items come from a JSON
 * "children" key through Gson's SerializedName. Reading and writing follow one field order, with a
 * presence flag in front of the item list.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Chapters (
    val id: String? = null,
    val title: String? = null,
    @SerializedName("children") val items: List<ChapterItem>? = emptyList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Chapters> {
        override fun createFromParcel(parcel: Parcel): Chapters {
            return Chapters(parcel.readString(),
                parcel.readString(),

                if (parcel.readInt() != 0) {
                    val itemsSize = parcel.readInt()
                    ArrayList<ChapterItem>(itemsSize).apply {
                        repeat(itemsSize) {
                            add(ChapterItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                })
        }

        override fun newArray(size: Int): Array<Chapters?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)

        items?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { chapterItem ->
                chapterItem.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }
}
