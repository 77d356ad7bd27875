/*
 * Wraps one nullable string and parcels it with a single writeString, which Creator reads back
 * with a single readString.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class JsonElementContent(var data: String? = null) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data)
    }

    class Creator : Parcelable.Creator<JsonElementContent> {
        override fun createFromParcel(parcel: Parcel): JsonElementContent {
            return JsonElementContent(parcel.readString())
        }

        override fun newArray(size: Int): Array<JsonElementContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * A static CREATOR lets the Parcel framework rebuild instances, and a null data value
         * comes back as null.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<JsonElementContent> = Creator()
    }

}
