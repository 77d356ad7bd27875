/*
 * Parcelable wrapper for an overall progress value and a list of StudyDeckList entries. It writes
 * the progress as a long, then the list size, then each entry through its own writeToParcel. The
 * private constructor reads them back in that order and rebuilds the entries with
 * StudyDeckList.CREATOR.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class StudyDeckInfo(val overAllProgress: Long, var decksList: ArrayList<StudyDeckList>) : Parcelable {
    private constructor(parcel: Parcel) : this(
            parcel.readLong(),
            ArrayList<StudyDeckList>().apply {
                // The count is read first; a count of zero yields an empty list.
                repeat(parcel.run {
                    readInt()
                }) {
                    add(StudyDeckList.CREATOR.createFromParcel(parcel))
                }
            }
    ) {
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(overAllProgress)
        parcel.writeInt(decksList.size)
        decksList.forEach {
            // Entries are written in list order, and each one must consume exactly its own bytes
            // on read, or every later entry is misread.
            it.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<StudyDeckInfo> {
        override fun createFromParcel(parcel: Parcel): StudyDeckInfo {
            return StudyDeckInfo(parcel)
        }

        override fun newArray(size: Int): Array<StudyDeckInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyDeckInfo> = Creator()
    }
}
