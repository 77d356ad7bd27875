/*
 * A reply that wraps a status string around one SendVerificationCodeData.
 */
package com.dratetia.auth.signinhelp.model

data class SendVerificationCodeResponse(
    val status: String,
    val data: SendVerificationCodeData
)
