/*
 * Carries an extended due date, an availability date, an override flag and an instructor message
 * as a Parcelable. Its fields are written and read in one fixed order, and both methods must keep
 * that order in step.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcel
import android.os.Parcelable

class SummaryAssetsData() : Parcelable {
    private var extendedDueDate: String? = null
    private var availabilityDate: String? = null
    private var isOverridden = false
    private var instructorMessage: String? = null

    constructor(parcel: Parcel) : this() {
        extendedDueDate = parcel.readString()
        availabilityDate = parcel.readString()
        // isOverridden is stored as an int, so 1 reads back as true and any other value as false.
        isOverridden = parcel.readInt() == 1
        instructorMessage = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeString(extendedDueDate)
        dest.writeString(availabilityDate)
        dest.writeInt(if (isOverridden) 1 else 0)
        dest.writeString(instructorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The creator rebuilds instances through the Parcel constructor, and newArray returns an array
     * of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<SummaryAssetsData> {
        override fun createFromParcel(source: Parcel): SummaryAssetsData {
            return SummaryAssetsData(source)
        }

        override fun newArray(size: Int): Array<SummaryAssetsData?> {
            return arrayOfNulls(size)
        }
    }

}
