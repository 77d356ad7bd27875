/*
 * Holds one nullable string as cite content and round-trips it through an Android Parcel, so
 * createFromParcel must read exactly the single string writeToParcel writes.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufUnSupportContent(
        val data: String? = null
) : PufCiteContent() {

    companion object CREATOR : Parcelable.Creator<PufUnSupportContent> {
        override fun createFromParcel(parcel: Parcel): PufUnSupportContent {
            // Reads back the one string written by writeToParcel; a null written there comes back
            // as null.
            return PufUnSupportContent(parcel.readString())
        }

        override fun newArray(size: Int): Array<PufUnSupportContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data)
    }
}
