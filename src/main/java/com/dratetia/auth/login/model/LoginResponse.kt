/*
 * Wraps a login reply: a status string plus its LoginResponseData payload.
 */
package com.dratetia.auth.login.model

data class LoginResponse(
    val status: String,
    val data: LoginResponseData
)
