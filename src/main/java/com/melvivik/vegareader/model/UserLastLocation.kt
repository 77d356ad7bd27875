/*
 * Holds user, course, book and tenant identifiers with a last activity, timestamps and a list of
 * Location entries, and lets them travel in an Android Parcel. writeToParcel writes the fields in
 * a fixed order, and the Parcel constructor reads them back in exactly that order. A field added
 * or moved in one must change in the other, or later values are read into the wrong fields. The
 * CREATOR companion is what Android uses to rebuild instances.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class UserLastLocation() : Parcelable {
    var id : String? = null
    var userId : String? = null
    var courseId: String? = null
    var bookId : String? = null
    var tenantId : String?= null
    var tenantKey : String?= null
    var lastActivity : String?= null
    var locations : List<Location>? = null
    var createdTime : String?= null
    var updatedTime : String?= null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        userId = parcel.readString()
        courseId = parcel.readString()
        bookId = parcel.readString()
        tenantId = parcel.readString()
        tenantKey = parcel.readString()
        lastActivity = parcel.readString()
        // Rebuilds the list through Location's creator; a null list written by writeTypedList
        // reads back as null.
        locations = parcel.createTypedArrayList(Location)
        createdTime = parcel.readString()
        updatedTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userId)
        parcel.writeString(courseId)
        parcel.writeString(bookId)
        parcel.writeString(tenantId)
        parcel.writeString(tenantKey)
        parcel.writeString(lastActivity)
        parcel.writeTypedList(locations)
        parcel.writeString(createdTime)
        parcel.writeString(updatedTime)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserLastLocation> {
        override fun createFromParcel(parcel: Parcel): UserLastLocation {
            return UserLastLocation(parcel)
        }

        override fun newArray(size: Int): Array<UserLastLocation?> {
            return arrayOfNulls(size)
        }
    }

}
