/*
 * Bundles a Note with an integer position so both can travel together through a Parcel.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class ChapterNoteWithPosition(val note: Note, val position: Int) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ChapterNoteWithPosition> {
        override fun createFromParcel(parcel: Parcel): ChapterNoteWithPosition {
            // Reads in the same order writeToParcel writes, with the note's fields first and then
            // the position int; reordering either side would misread the stream.
            return ChapterNoteWithPosition(Note.CREATOR.createFromParcel(parcel), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ChapterNoteWithPosition?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        note.writeToParcel(parcel, 0)
        parcel.writeInt(position)
    }
}
