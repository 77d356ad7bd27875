/*
 * Parcels four integer border widths, each defaulting to 0, in bottom, left, right, top order,
 * which differs from Border's top, bottom, left, right order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class BorderWidth (    var bottom : Int = 0,
                             var left : Int = 0,
                             var right : Int = 0,
                             var top : Int = 0
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bottom)
        parcel.writeInt(left)
        parcel.writeInt(right)
        parcel.writeInt(top)
    }

    class Creator: Parcelable.Creator<BorderWidth>{
        override fun createFromParcel(source: Parcel): BorderWidth {
            // The reads come back in write order and map positionally onto the constructor, so
            // reordering the writes in writeToParcel would silently swap edge widths.
            return BorderWidth(source.readInt(), source.readInt(), source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<BorderWidth?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BorderWidth> = Creator()
    }

}
