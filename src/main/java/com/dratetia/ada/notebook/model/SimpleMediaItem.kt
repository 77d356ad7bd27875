/*
 * Holds one media entry's text fields, its required src and an optional nested thumbnail, and
 * flattens it into an Android Parcel and back. writeToParcel writes the strings in declaration
 * order, with a 1/0 flag before the optional displayTitle list and before the thumbnail. CREATOR
 * reads that same sequence, so any change to one side must be mirrored on the other or later
 * fields will be misread.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class SimpleMediaItem(val type: String,
                           val label: String? = null,
                           val title: String? = null,
                           val displayTitle: List<Content>? = null,
                           val caption: String? = null,
                           val credit: String? = null,
                           val alt: String? = null,
                           val src: String,
                           val width: String? = null,
                           val height: String? = null,
                           val thumbnail: SimpleMediaItem? = null) : Parcelable {
    
    override fun describeContents(): Int {
        return 0
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            it.writeString(type)
            it.writeString(label)
            it.writeString(title)
            // A flag int comes before the list so the reader can tell null from an empty list; for
            // example two items write 1, then 2, then each Content in turn.
            if (displayTitle != null) {
                it.writeInt(1);
                it.writeInt(displayTitle.size)
                // Each Content writes itself straight into this parcel, so its layout sits inline
                // between the size and caption.
                displayTitle.forEach { cont -> cont.writeToParcel(parcel, 0) }
            }
            else {
                it.writeInt(0)
            }
            it.writeString(caption)
            it.writeString(credit)
            it.writeString(alt)
            it.writeString(src)
            it.writeString(width)
            it.writeString(height)
            if (thumbnail != null) {
                it.writeInt(1)
                // The thumbnail is written recursively with this same layout, so a thumbnail that
                // has its own thumbnail nests one level deeper.
                thumbnail!!.writeToParcel(it, 0)
            }
            else {
                it.writeInt(0)
            }
        }
    }
    
    companion object CREATOR : Parcelable.Creator<SimpleMediaItem> {
        override fun createFromParcel(parcel: Parcel): SimpleMediaItem {
            return parcel.let {
                SimpleMediaItem(it.readString(),
                        it.readString(),
                        it.readString(),
                        if (it.readInt() != 0) {
                            val size = it.readInt()
                            (0..(size - 1)).map {
                                Content.CREATOR.createFromParcel(parcel)
                            }.toMutableList()
                        } else null,
                        it.readString(),
                        it.readString(),
                        it.readString(),
                        it.readString(),
                        it.readString(),
                        it.readString(),
                        if (it.readInt() != 0) {
                            // A recursive read of the nested thumbnail, matching the 1 flag
                            // written above.
                            SimpleMediaItem.createFromParcel(parcel)
                        }
                        else null)
            }
        }
        
        override fun newArray(size: Int): Array<SimpleMediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
