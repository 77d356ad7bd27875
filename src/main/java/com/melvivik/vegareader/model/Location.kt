/*
 * Stores a position as seven nullable strings and parcels them by hand; the parcel constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class Location () : Parcelable {

    var activity: String? =null
    var type: String? = null
    var id: String?=null
    var displayTitle: String? = null
    var offset:String? = null
    var updatedTime: String? = null
    var audioIndex:String? = null

    /**
     * Must read in the same order as writeToParcel; swapping two lines would silently put values
     * into the wrong fields, since all are strings.
     */
    constructor(parcel: Parcel) : this() {
        activity = parcel.readString()
        type = parcel.readString()
        id = parcel.readString()
        displayTitle = parcel.readString()
        offset = parcel.readString()
        updatedTime = parcel.readString()
        audioIndex = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activity)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(displayTitle)
        parcel.writeString(offset)
        parcel.writeString(updatedTime)
        parcel.writeString(audioIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR for Android to find it when unparceling; newArray returns nulls for
     * the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }


}
