/*
 * Wraps an optional Rectangle for parcel transport. writeToParcel writes 1 followed by the
 * rectangle's fields, or only 0 when it is null, and Creator reads that flag to decide whether to
 * rebuild a Rectangle or pass null.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * data class representing an overlay
 *
 * @param rectangle  Rectangle representing the overlay
 */
data class Overlay
(val rectangle: Rectangle?) : Parcelable
{
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Overlay> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        rectangle?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?: run {
            parcel.writeInt(0)
        }
    }

    class Creator: Parcelable.Creator<Overlay> {
        override fun createFromParcel(`in`: Parcel): Overlay {
            // A zero flag means nothing more was written for this overlay, so no Rectangle read is
            // attempted.
            return Overlay(if (`in`.readInt() != 0) {
                Rectangle.CREATOR.createFromParcel(`in`)
            } else {
                null})
        }

        override fun newArray(size: Int): Array<Overlay?> {
            return arrayOfNulls(size)
        }
    }
}
