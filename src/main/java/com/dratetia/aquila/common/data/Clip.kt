/*
 * Holds a clip's id, name and in and out times, read by Gson from the keys id, name, in and out.
 * It writes them to a Parcel as four strings, and createFromParcel reads them back in the same
 * order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Clip(
        val id: String?,
        val name: String?,
        @SerializedName("in") val inTime: String?,
        @SerializedName("out") val outTime: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(inTime)
        parcel.writeString(outTime)
    }

    companion object CREATOR : Parcelable.Creator<Clip> {
        /**
         * The reads must stay in the write order, or the values land in the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): Clip {
            val id = parcel.readString()
            val name = parcel.readString()
            val inTime = parcel.readString()
            val outTime = parcel.readString()

            return Clip(id, name, inTime, outTime)
        }

        override fun newArray(size: Int): Array<Clip?> {
            return arrayOfNulls(size)
        }
    }
}
