/*
 * Outcome names for auth flows; status intents carry one under "auth_account_status_type".
 */
package com.dratetia.auth

internal enum class AuthStatus {
    LOGIN_SUCCESS,
    LOGIN_FAILURE,
    REFRESH_TOKEN_SUCCESS,
    REFRESH_TOKEN_FAILURE,
    POLICY_ACCEPTED,
    POLICY_DECLINED,
    LOGOUT_SUCCESS,
    LOGOUT_FAILURE,
    POLICY_NOT_AVAILABLE
}
