/*
 * Holds five optional string lists and moves them through an Android Parcel. writeToParcel and
 * createFromParcel must handle the lists in the same order, because a Parcel is read back by
 * position.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class ExportNotes(val noteIds: List<String>? = null,
         val chapters : List<String>? = null ,
         val tagId : List<String>? = null ,
         val color : List<String>? = null,
         val excludeNoteIds : List<String>? = null  ):Parcelable{
    /**
     * This order must match the argument order in createFromParcel; a null list is written as
     * length -1.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(noteIds)
        parcel.writeStringList(chapters)
        parcel.writeStringList(tagId)
        parcel.writeStringList(color)
        parcel.writeStringList(excludeNoteIds)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ExportNotes> {
        override fun createFromParcel(parcel: Parcel): ExportNotes {
            // Each call reads one list in write order and returns null for a list written as null,
            // so nulls survive the round trip.
            return ExportNotes(parcel.createStringArrayList(),parcel.createStringArrayList(), parcel.createStringArrayList(),parcel.createStringArrayList(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<ExportNotes?> {
            return arrayOfNulls(size)
        }
    }

}
