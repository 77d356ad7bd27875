/*
 * Holds a single escrow string as one immutable value.
 */
package com.dratetia.auth.createaccount.model

data class Data(
    val createAccountEscrow: String,

)
