/*
 * Holds one choice of a matching question: its numeric value, whether its position is fixed, and
 * its content pieces. It parcels these in a fixed order that the Parcel constructor reads back.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class MatchingChoiceData(
        var value: Int? = -1,
        var fixedPosition: Boolean = false,
        var contentList: List<MatchingChoiceContent>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readInt() != 0,
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<MatchingChoiceContent>(size)
                for (i in 0 until size) {
                    // Elements are read through the CREATOR directly because writeToParcel writes
                    // them without a class name, unlike writeParcelable.
                    list.add(MatchingChoiceContent.CREATOR.createFromParcel(parcel))
                }
                list
            } else {
                null
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        value?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (fixedPosition) 1 else 0)
        contentList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { content ->
                content.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchingChoiceData> {
        override fun createFromParcel(parcel: Parcel): MatchingChoiceData {
            return MatchingChoiceData(parcel)
        }

        override fun newArray(size: Int): Array<MatchingChoiceData?> {
            return arrayOfNulls(size)
        }
    }
}
