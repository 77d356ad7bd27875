/*
 * Represents an empty content item with no fields; in a Parcel it is a single int marker.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

class PufBlankContent() : PufCiteContent(), Parcelable {
    companion object CREATOR : Parcelable.Creator<PufBlankContent?> {
        override fun createFromParcel(parcel: Parcel): PufBlankContent? {
            // A zero marker yields null instead of an instance, so a Parcel holding 0 here reads
            // back as no content at all.
            return if (parcel.readInt() != 0) PufBlankContent(
            ) else null
        }

        override fun newArray(size: Int): Array<PufBlankContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Non-zero marker checked by createFromParcel
        parcel.writeInt(1)
    }
}
