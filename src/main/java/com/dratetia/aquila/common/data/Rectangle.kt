/*
 * Describes a rectangle by x, y, width, height and an offset that Gson fills from the xoffset key,
 * with every field defaulting to 0 when omitted from a constructor call. It parcels as five ints
 * in declaration order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Rectangle
(val x: Int=0,
 val y: Int=0,
 val width: Int=0,
 val height: Int=0,
 @SerializedName("xoffset") val xOffset: Int=0): Parcelable
{
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Rectangle> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(x)
        parcel.writeInt(y)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(xOffset)
    }

    class Creator: Parcelable.Creator<Rectangle> {
        override fun createFromParcel(`in`: Parcel): Rectangle {
            // The five reads fill the constructor positions left to right, so they must stay in
            // the same order as the writes in writeToParcel.
            return Rectangle(`in`.readInt(),
                             `in`.readInt(),
                             `in`.readInt(),
                             `in`.readInt(),
                             `in`.readInt())
        }
        override fun newArray(size: Int): Array<Rectangle?> {
            return arrayOfNulls(size)
        }
    }
}
