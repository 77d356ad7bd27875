/*
 * Pairs a formatted phone number with a list of AccountInfos; Parcelize makes instances
 * parcelable.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ResetPasswordResponse(
    val formattedPhoneNumber: String,
    val accountInfos:List<AccountInfos>
): Parcelable
