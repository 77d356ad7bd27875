/*
 * Holds content of a kind with no dedicated model as one nullable string and parcels it, and
 * CREATOR reads back exactly that one string.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class UnSupportContent(
        val data: String? = null
) : CiteContent() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(data)
    }

    override fun describeContents() = 0

    companion object {

        @field:JvmField
        val CREATOR: Parcelable.Creator<UnSupportContent> = object : Parcelable.Creator<UnSupportContent> {
            override fun createFromParcel(source: Parcel) = UnSupportContent(source.readString())
            override fun newArray(size: Int) = arrayOfNulls<UnSupportContent>(size)
        }
    }

}
