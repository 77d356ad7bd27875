/*
 * Holds four card counts for a deck and passes them through a Parcel as four ints; the companion
 * CREATOR must read them in the same order writeToParcel writes them, or the counts land in the
 * wrong fields.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class StudyDeckOverallProgress(
        val totalCardsCount: Int = 0,
        val learnedCardsCount: Int = 0,
        val startedCardsCount: Int = 0,
        val unStartedCardsCount: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalCardsCount)
        parcel.writeInt(learnedCardsCount)
        parcel.writeInt(startedCardsCount)
        parcel.writeInt(unStartedCardsCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StudyDeckOverallProgress> {
        override fun createFromParcel(parcel: Parcel): StudyDeckOverallProgress {
            // Arguments are positional, so read order maps straight onto total, learned, started,
            // unstarted.
            return StudyDeckOverallProgress(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<StudyDeckOverallProgress?> {
            return arrayOfNulls(size)
        }
    }
}
