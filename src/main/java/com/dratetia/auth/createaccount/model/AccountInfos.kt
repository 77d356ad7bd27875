/*
 * Holds three non-null strings for one account and sends them through a Parcel as three strings in
 * a row, which the secondary constructor reads back in the order writeToParcel wrote them.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class AccountInfos(val userName: String, val resetUrl: String, val lastLoginStatus: String) : Parcelable {
    /**
     * Each read is forced non-null, so a parcel holding a null string here throws
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    /**
     * All three fields are strings, so changing this order without changing the reads would swap
     * values with no error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(resetUrl)
        parcel.writeString(lastLoginStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountInfos> {
            override fun createFromParcel(parcel: Parcel): AccountInfos {
                return AccountInfos(parcel)
            }

            override fun newArray(size: Int): Array<AccountInfos?> {
                return arrayOfNulls(size)
            }
        }
    }
}
