/*
 * Carries two optional tag lists, selected and unselected, across a Parcel. Each list is written
 * as a 1/0 presence flag, then its size, then each Tag through Tag.writeToParcel. createFromParcel
 * reads selected before unselected in that same order.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class TagEditorResult (val selectedTags: MutableList<Tag>? = null,
                            val unselectedTags: MutableList<Tag>? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.let {
            // For example, two selected tags write 1, 2, tag, tag, while a null list writes only
            // 0, so null and empty stay distinct.
            if (selectedTags != null) {
                it.writeInt(1)
                it.writeInt(selectedTags.size)
                selectedTags.forEach {tag -> tag.writeToParcel(parcel, 0)}
            }
            else {
                parcel.writeInt(0)
            }
            if (unselectedTags != null) {
                it.writeInt(1)
                it.writeInt(unselectedTags.size)
                unselectedTags.forEach {tag -> tag.writeToParcel(parcel, 0)}
            }
            else {
                parcel.writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TagEditorResult> {
        override fun createFromParcel(parcel: Parcel): TagEditorResult {
            return parcel.let {
                // A 0 flag leaves the list null instead of empty, and a nonempty list comes back
                // as a new MutableList.
                val selected = if (it.readInt() != 0) {
                    val size = it.readInt()
                    (0..(size-1)).map {
                        Tag.CREATOR.createFromParcel(parcel)
                    }.toMutableList()
                }
                else null
                val unselected = if (it.readInt() != 0) {
                    val size = it.readInt()
                    (0..(size-1)).map {
                        Tag.CREATOR.createFromParcel(parcel)
                    }.toMutableList()
                }
                else null

                TagEditorResult(selected, unselected)
            }
        }

        override fun newArray(size: Int): Array<TagEditorResult?> {
            return arrayOfNulls(size)
        }
    }
}
