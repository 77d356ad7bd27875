/*
 * A reply holding a status string and a data payload of any type.
 */
package com.dratetia.auth.signinhelp.model

data class PasswordResetResponse(
    val status: String,
    val data: Any
)
