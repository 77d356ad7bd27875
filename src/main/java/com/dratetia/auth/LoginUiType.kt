package com.dratetia.auth

/**
 * UI style chosen at initialization and exposed as AccountSession.loginUiType.
 */
enum class LoginUiType {
    eText,
    eTextGlobal,
    Mojo
}
