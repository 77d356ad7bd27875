/*
 * Carries an owner id together with an already formatted phone number string.
 */
package com.dratetia.auth.signinhelp.model

data class SendVerificationCodeData(
    val ownerId: String,
    val formattedPhoneNumber: String
)
