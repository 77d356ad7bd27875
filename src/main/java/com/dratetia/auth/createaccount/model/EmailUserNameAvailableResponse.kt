/*
 * Pairs a status string with a CreateAccountEmailUsernameAvailability payload.
 */
package com.dratetia.auth.createaccount.model

import androidx.annotation.Keep

@Keep
data class EmailUserNameAvailableResponse(
    val status: String,
    val data: CreateAccountEmailUsernameAvailability
)
