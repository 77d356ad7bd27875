/*
 * Holds one answer option with a label, start and end times and an optional overlay, filled by
 * Gson from lowercase JSON keys. It also flattens itself to an Android Parcel and back.
 * writeToParcel and createFromParcel must keep the same field order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Answer(
        @SerializedName("answerlabel") val answerLabel: String?,
        @SerializedName("starttime") val startTime: String?,
        @SerializedName("endtime") val endTime: String?,
        val overlay: Overlay?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answerLabel)
        parcel.writeString(startTime)
        parcel.writeString(endTime)

        // An int flag precedes the overlay: 1 when present, 0 when absent. This lets the reader
        // skip Overlay data that was never written.
        if (overlay != null) {
            parcel.writeInt(1)
            overlay.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            val answerLabel = parcel.readString()
            val startTime = parcel.readString()
            val endTime = parcel.readString()
            var overlay: Overlay? = null
            // Any nonzero flag means the bytes that follow belong to Overlay.CREATOR.
            if (parcel.readInt() != 0) {
                overlay = Overlay.CREATOR.createFromParcel(parcel)
            }
            return Answer(answerLabel, startTime, endTime, overlay)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }
}
