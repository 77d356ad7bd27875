/*
 * Carries an x,y integer pair across Android Parcels: writeToParcel writes x then y as two ints,
 * and Creator reads them back in that same order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * data class representing clip location-related data
 *
 * @param x  x value
 * @param y y value
 *
 */
data class Location
(val x: Int,
 val y: Int): Parcelable
{
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Location> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(x)
        parcel.writeInt(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator: Parcelable.Creator<Location> {
        override fun createFromParcel(`in`: Parcel): Location {
            // Kotlin evaluates arguments left to right, so the first int read becomes x and the
            // second becomes y, mirroring writeToParcel.
            return Location(`in`.readInt(), `in`.readInt())
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }

}
