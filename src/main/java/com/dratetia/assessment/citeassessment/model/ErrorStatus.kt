/*
 * Pairs an error status with its message and makes the pair Parcelable, writing and reading both
 * strings in the same order so a parcel round trip restores them.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcel
import android.os.Parcelable

data class ErrorStatus(var errorStatus: String? = null, var errorMessage: String? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(errorStatus)
            writeString(errorMessage)
        }
    }

    class Creator : Parcelable.Creator<ErrorStatus> {
        override fun createFromParcel(parcel: Parcel): ErrorStatus {
            // Reads must match the write order in writeToParcel, status first and then message;
            // changing the order on one side swaps the two fields.
            return ErrorStatus(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ErrorStatus?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorStatus> = Creator()
    }
}
