/*
 * Holds a notebook screen item's optional title and description, its screen state, an illustration
 * int (default -1) and an enabled flag, and moves them through a Parcel in one fixed field order.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class NotebookScreenItemInfo(
    val title: String? = null,
    val description: String? = null,
    val noteBookScreenState: NoteBookScreenState,
    val illustration: Int = -1,
    val isIllustrationEnabled: Boolean = false
): Parcelable {
    companion object CREATOR : Parcelable.Creator<NotebookScreenItemInfo> {
        override fun createFromParcel(parcel: Parcel): NotebookScreenItemInfo {
            // Reads fields in the order writeToParcel writes them; the state comes back by enum
            // name, so a null or unknown name throws, and any nonzero int becomes true.
            return NotebookScreenItemInfo(
                parcel.readString(),
                parcel.readString(),
                NoteBookScreenState.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NotebookScreenItemInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(noteBookScreenState.name)
        parcel.writeInt(illustration)
        parcel.writeInt(if (isIllustrationEnabled) 1 else 0)
    }
}
