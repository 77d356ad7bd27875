/*
 * Holds a deck's recent score as correct and total card counts, parcelled as two ints in that
 * order; EMPTY is the all-defaults instance with both counts at zero.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class StudyDeckRecentScoreProgress(
        val correctCardCount: Int = 0,
        val totalCardCount: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(correctCardCount)
        parcel.writeInt(totalCardCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmStatic
        val EMPTY = StudyDeckRecentScoreProgress()

        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyDeckRecentScoreProgress> {
            override fun createFromParcel(parcel: Parcel): StudyDeckRecentScoreProgress {
                // Reads correct count first, then total, mirroring writeToParcel; swapping them
                // would invert the score silently since both are ints.
                return StudyDeckRecentScoreProgress(
                        parcel.readInt(),
                        parcel.readInt())
            }

            override fun newArray(size: Int): Array<StudyDeckRecentScoreProgress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
