/*
 * Holds whether a code input has been answered and how many points it can earn, parcelled as two
 * ints in that order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufCodeInputState(
        val isAnswered: Boolean = false,
        val possiblePoints: Int = 0
) : PufCiteContent(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isAnswered) 1 else 0)
        parcel.writeInt(possiblePoints)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufCodeInputState> {
        override fun createFromParcel(parcel: Parcel): PufCodeInputState {
            return PufCodeInputState(
                    parcel.readInt() != 0,
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PufCodeInputState?> {
            return arrayOfNulls(size)
        }
    }
}
