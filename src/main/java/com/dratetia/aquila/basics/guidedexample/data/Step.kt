/*
 * Wraps one step of a guided example as a list of substep groups, and parcels it by writing the
 * group count followed by each group inline through SubstepGroup's own writeToParcel.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable

data class Step(val substepGroups: List<SubstepGroup>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(substepGroups.size)
        for (substepGroup in substepGroups) {
            substepGroup.writeToParcel(parcel, 0)
        }
    }

    class StepCreator : Parcelable.Creator<Step> {
        override fun createFromParcel(parcel: Parcel): Step {
            val substepGroups: MutableList<SubstepGroup> = arrayListOf()
            // Reading mirrors the write: the count n drives n calls to SubstepGroup.CREATOR, each
            // starting where the previous group ended, so groups come back in their original
            // order.
            for (i in 1..parcel.readInt()) {
                val substepGroup = SubstepGroup.CREATOR.createFromParcel(parcel)
                substepGroups.add(substepGroup)
            }
            return Step(substepGroups)
        }

        override fun newArray(size: Int): Array<Step?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Step> = StepCreator()
    }
}
