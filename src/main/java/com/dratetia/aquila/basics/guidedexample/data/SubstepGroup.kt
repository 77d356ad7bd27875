/*
 * Groups substeps under a separator flag and parcels them as the flag, the substep count, then
 * each Substep inline; the creator reads the same three parts back in that order.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable

data class SubstepGroup(val showSeparator: Boolean, val substeps: List<Substep>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The separator flag comes first, as 1 or 0, before the count, so it must also be read
        // first.
        parcel.writeInt(if (showSeparator) 1 else 0)
        parcel.writeInt(substeps.size)
        for (substep in substeps) {
            substep.writeToParcel(parcel, 0)
        }
    }

    class SubstepGroupCreator : Parcelable.Creator<SubstepGroup> {
        override fun createFromParcel(parcel: Parcel): SubstepGroup {
            val showSeparator = parcel.readInt() != 0
            val substeps: MutableList<Substep> = arrayListOf()
            // With a count of 2 the loop runs for 1 and 2, rebuilding two substeps in order; a
            // count of 0 leaves the list empty.
            for (i in 1..parcel.readInt()) {
                val substepCreator = Substep.CREATOR.createFromParcel(parcel)
                substeps.add(substepCreator)
            }
            return SubstepGroup(showSeparator, substeps)
        }

        override fun newArray(size: Int): Array<SubstepGroup?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubstepGroup> = SubstepGroupCreator()
    }
}
