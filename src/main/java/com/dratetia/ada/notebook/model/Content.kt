/*
 * Parcelable recursive content node with a required type string, optional text, an optional
 * highlighted image and an optional list of child Content nodes. The reader mirrors the writer
 * field for field, with a 1/0 flag before each optional object and a size before the list.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class Content(
    val text: String? = null,
    val type: String,
    val highlightedImage: SimpleMediaItem? = null,
    val contentList: List<Content>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            val text = parcel.readString()
            // type is non-null, so a parcel holding null at this slot throws a
            // NullPointerException here.
            val type = parcel.readString()!!
            val image = if (parcel.readInt() != 0) {
                SimpleMediaItem.CREATOR.createFromParcel(parcel)
            } else {
                null
            }

            val contentList = if (parcel.readInt() != 0) {
                val listSize = parcel.readInt()
                ArrayList<Content>(listSize).apply {
                    repeat(listSize) {
                        // Recurses once per child, so nested lists are read depth-first in the
                        // order writeToParcel emitted them.
                        add(Content.CREATOR.createFromParcel(parcel))
                    }
                }
            } else null

            return Content(text, type, image, contentList)
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(text)
            writeString(type)
            highlightedImage?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)

            // Writes the content List.
            contentList?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { content ->
                    content.writeToParcel(this, 0)
                }
            } ?: writeInt(0)
        }
    }
}
