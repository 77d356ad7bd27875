/*
 * Wraps an EscrowData payload together with a status string.
 */
package com.dratetia.auth.createaccount.model

import androidx.annotation.Keep

@Keep
data class EscrowResponse (
    val status:String,
    val data:EscrowData
)
