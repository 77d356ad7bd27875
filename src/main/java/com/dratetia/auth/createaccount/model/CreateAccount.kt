/*
 * Groups the values sent to create one account; every field is non-null, fromInvite included.
 */
package com.dratetia.auth.createaccount.model

data class CreateAccount(
        val firstName: String,
        val lastName: String,
        val email: String,
        val userName: String,
        val password: String,
        val authGroupName: String,
        val productType: String,
        val fromInvite: Boolean,
        val countryName: String
)
