/*
 * Carries a failed login's status, message and code strings, all non-null.
 */
package com.dratetia.auth.login.model

data class LoginError(
    val status: String,
    val message: String,
    val code: String
)
