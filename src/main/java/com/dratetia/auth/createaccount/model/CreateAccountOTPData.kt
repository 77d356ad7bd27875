/*
 * Carries an owner id together with a formatted phone number string.
 */
package com.dratetia.auth.createaccount.model

data class CreateAccountOTPData(val ownerId: String, val formattedPhoneNumber: String)
