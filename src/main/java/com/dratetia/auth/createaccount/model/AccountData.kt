/*
 * Wraps a ResetPasswordResponse so it can travel in a Parcel; writing and reading both go straight
 * to that nested object, so the parcel holds only its data.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class AccountData(
        val resetPwLinksData: ResetPasswordResponse
) : Parcelable {
    /**
     * Reads through ResetPasswordResponse's own creator, matching the direct write in
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            parcelableCreator<ResetPasswordResponse>().createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        resetPwLinksData.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * AccountList reads nested instances by calling this creator directly.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountData> {
            override fun createFromParcel(parcel: Parcel): AccountData {
                return AccountData(parcel)
            }

            override fun newArray(size: Int): Array<AccountData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
