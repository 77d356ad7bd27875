/*
 * Describes a titled pin at a Location with an optional accessible description, and parcels the
 * title, the location's two ints and the description, in that order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * data class representing pin data
 *
 * @param title title string
 * @param location  Location
 *
 */
data class Pin(val title: String? = "",
               val location: Location,
               val accessibleDescription: String? = null): Parcelable
{
    // rX and rY sit outside the constructor, so they take no part in equals, hashCode, copy or
    // parcelling, and they are 0 again after a round trip.
    internal var rX = 0f
    internal var rY = 0f

    internal val x : Int
        get() { return location.x }

    internal val y: Int
        get() { return location.y }

    // This replaces the data class default; a title A at 3,4 gives Pin: A (3 x 4), and
    // accessibleDescription is left out.
    override fun toString() : String = "Pin: $title (${location.x} x ${location.y})"

    // === Parcelable  ===
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Pin> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        location.writeToParcel(parcel, 0)
        parcel.writeString(accessibleDescription)
    }

    class Creator: Parcelable.Creator<Pin> {
        override fun createFromParcel(`in`: Parcel): Pin {
            return Pin(`in`.readString(), Location.CREATOR.createFromParcel(`in`), `in`.readString())
        }

        override fun newArray(size: Int): Array<Pin?> {
            return arrayOfNulls(size)
        }
    }
}
