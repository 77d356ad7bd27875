/*
 * Holds a scroll position (default -1) and an optional Action, and moves both through a Parcel,
 * with an int flag marking whether an action name is present.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class NotebookViewEffect(
    val scrollToPosition: Int = -1,
    val action: Action?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<NotebookViewEffect> {
        override fun createFromParcel(parcel: Parcel): NotebookViewEffect {
            // Reads the flag before the name, so a 0 gives a null action without reading a string.
            return NotebookViewEffect(
                scrollToPosition = parcel.readInt(),
                action = if (parcel.readInt() != 0) Action.valueOf(parcel.readString()!!) else null,
            )
        }

        override fun newArray(size: Int): Array<NotebookViewEffect?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(scrollToPosition)

        // A leading 1/0 flag marks whether an action name follows
        action?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
    }

}
