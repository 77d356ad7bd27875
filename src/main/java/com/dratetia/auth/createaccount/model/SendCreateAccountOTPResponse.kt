/*
 * Pairs a status string with CreateAccountOTPData in one immutable value.
 */
package com.dratetia.auth.createaccount.model

import androidx.annotation.Keep

@Keep
data class SendCreateAccountOTPResponse (
    val status:String,
    val data: CreateAccountOTPData,
)
