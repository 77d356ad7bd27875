/*
 * Mutable user name and password pair, both nullable and defaulting to empty strings.
 */
package com.dratetia.aqua.auth.model

data class Login(
    var userName: String? = "",
    var password: String? = ""
)
