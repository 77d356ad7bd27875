/*
 * Carries an authentication reply that Gson fills from the JSON keys named in the SerializedName
 * annotations, and makes it Parcelable so it can travel in bundles and intents. The parcel
 * constructor, which CREATOR calls, reads aclToken, mediaAuthToken and status in exactly the order
 * writeToParcel writes them.
 */
package com.dratetia.assessment.mediashare.service.response.authDetails

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dratetia.assessment.mediashare.service.models.authentication.AclToken

class AuthResponse() : Parcelable {

    @SerializedName("aclToken")
    var aclToken: AclToken? = null

    @SerializedName("mediaAuthToken")
    var mediaAuthToken: String? = null

    @SerializedName("status")
    var status: String? = null

    constructor(parcel: Parcel) : this() {
        // Reads must mirror writeToParcel field for field; reordering either side shifts every
        // later value.
        aclToken = parcel.readParcelable(AuthResponse::class.java.classLoader)
        mediaAuthToken = parcel.readString()
        status = parcel.readString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(aclToken, flags)
        parcel.writeString(mediaAuthToken)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthResponse> {
        override fun createFromParcel(parcel: Parcel): AuthResponse {
            return AuthResponse(parcel)
        }

        override fun newArray(size: Int): Array<AuthResponse?> {
            return arrayOfNulls(size)
        }
    }

}
