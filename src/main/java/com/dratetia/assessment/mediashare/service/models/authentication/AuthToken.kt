/*
 * Request body for token generation, carrying a permission level and a prefix array, and
 * Parcelable so it can pass between Android components.
 */
package com.dratetia.assessment.mediashare.service.models.authentication

import android.os.Parcel
import android.os.Parcelable

class AuthToken(): Parcelable {

    var permissionLevel: String? = null

    var prefix: Array<String>? = null

    /**
     * createStringArray returns null when a null array was written, so prefix keeps its
     * nullability across a parcel round trip.
     */
    constructor(parcel: Parcel) : this() {
        permissionLevel = parcel.readString()
        prefix = parcel.createStringArray()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(permissionLevel)
        parcel.writeStringArray(prefix)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthToken> {
        override fun createFromParcel(parcel: Parcel): AuthToken {
            return AuthToken(parcel)
        }

        override fun newArray(size: Int): Array<AuthToken?> {
            return arrayOfNulls(size)
        }
    }
}
