/*
 * Holds four on/off border edges, writes them to an Android Parcel as ints, and rebuilds them in
 * the same top, bottom, left, right order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class Border(val top : Boolean= false,
val bottom : Boolean= false,
val left: Boolean= false,
val right : Boolean= false)
    :Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if(top) 1 else 0)
        parcel.writeInt(if(bottom) 1 else 0)
        parcel.writeInt(if(left) 1 else 0)
        parcel.writeInt(if(right) 1 else 0)
    }

    class Creator : Parcelable.Creator<Border> {
        override fun createFromParcel(source: Parcel): Border {
            // Kotlin evaluates arguments left to right, so the four reads follow the write order
            // and fill the matching edges; any nonzero int becomes true.
            return Border( source.readInt()!=0, source.readInt()!=0, source.readInt()!=0,source.readInt()!=0  )
        }

        override fun newArray(size: Int): Array<Border?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Border> = Creator()
    }
}
