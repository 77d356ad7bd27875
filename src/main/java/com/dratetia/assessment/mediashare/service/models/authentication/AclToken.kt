/*
 * Holds a named token that Gson fills from the token and tokenName JSON keys, and that can travel
 * between Android components as a Parcelable.
 */
package com.dratetia.assessment.mediashare.service.models.authentication

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AclToken() : Parcelable {
    @SerializedName("token")
    var token: String? = null

    @SerializedName("tokenName")
    var tokenName: String? = null


    /**
     * Reads fields in the same order writeToParcel writes them, so changing one order without the
     * other would swap the two values.
     */
    constructor(parcel: Parcel) : this() {
        token = parcel.readString()
        tokenName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(tokenName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AclToken> {
        override fun createFromParcel(parcel: Parcel): AclToken {
            return AclToken(parcel)
        }

        override fun newArray(size: Int): Array<AclToken?> {
            return arrayOfNulls(size)
        }
    }
}
