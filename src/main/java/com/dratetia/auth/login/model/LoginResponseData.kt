/*
 * Holds the login result fields; only access_token is nullable and defaults to empty, and only
 * cookie can be reassigned.
 */
package com.dratetia.auth.login.model

data class LoginResponseData(
    val access_token: String? = "",
    val refresh_token: String,
    val expires_in: String,
    val userId: String,
    val homeCountryCode:String,
    val sessionId:String,
    val loginSuccessUrl:String,
    val forceResetPasswordUrl:String,
    var cookie:String
)
