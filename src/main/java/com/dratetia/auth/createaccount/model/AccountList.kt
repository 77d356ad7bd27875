/*
 * Pairs a status string with AccountData for parceling; the status is written first, then the
 * AccountData inline, and the constructor reads them back in that order.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable

data class AccountList(
        val status: String,
        val data: AccountData
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            AccountData.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        // Written inline, not with writeParcelable, so no class name is stored and the reader must
        // call AccountData.CREATOR directly.
        data.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountList> {
            override fun createFromParcel(parcel: Parcel): AccountList {
                return AccountList(parcel)
            }

            override fun newArray(size: Int): Array<AccountList?> {
                return arrayOfNulls(size)
            }
        }
    }

}
