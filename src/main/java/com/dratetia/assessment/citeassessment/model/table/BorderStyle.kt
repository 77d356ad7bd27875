/*
 * Parcels four nullable border style strings, one per edge; writeToParcel and createFromParcel
 * must keep the same bottom, left, right, top sequence.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class BorderStyle(var bottom: String? = null, var left :String? = null, var right:String?=null, var top : String?=null) :Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bottom)
        parcel.writeString(left)
        parcel.writeString(right)
        parcel.writeString(top)
    }

 class Creator: Parcelable.Creator<BorderStyle> {
        override fun createFromParcel(source: Parcel): BorderStyle {
            // The positional reads match the constructor's bottom, left, right, top parameters, so
            // the write order must not change without the constructor changing too.
            return BorderStyle(source.readString(), source.readString(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<BorderStyle?> {
                return arrayOfNulls(size)
        }

    }
 companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BorderStyle> = Creator()
    }
}
