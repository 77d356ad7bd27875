/*
 * Bundles escrow record fields with a user name and password; Parcelize generates the Parcelable
 * code so instances can be passed between Android components.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * userName and password are var, so they can be reassigned after construction.
 */
@Keep
@Parcelize
data class EscrowData(
    var userName: String,
    var password: String,
    val id:String,
    val updateAt:String,
    val status:String,
    val ticket:String,
    val ownerId:String,
    val createdAt:String,
    val value:String,
    val resource:String
) : Parcelable
