/*
 * Carries the optional status code string of a logout reply.
 */
package com.dratetia.auth.core

data class LogoutResponse(
    val statusCode: String?
)
