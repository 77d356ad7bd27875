/*
 * Sends a logout request for a session id with redirect turned off and returns the HTTP status
 * code. When the request fails, a local broadcast reports LOGIN_FAILURE together with the code and
 * the error body.
 */
package com.dratetia.auth.core

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.auth.AuthStatus
import com.dratetia.auth.network.ApiClient
import com.dratetia.auth.network.Result

class Logout(private val context: Context) {

    /**
     * User logout from the current session
     */
    suspend fun logout(sessionId: String): Int {
        val logoutService =
            ApiClient.getValue(context).createService(LogoutService::class.java)
        val response = logoutService.logout(
            sessionId = sessionId,
            redirect = false
        )
        // A null code from the Result is returned as 0.
        return response.handleLogoutResult() ?: 0
    }

    private fun Result<LogoutResponse>.handleLogoutResult(): Int? =
        when (this) {
            is Result.Success -> {
                this.code
            }
            is Result.Failure -> {
                // Failure is announced on the login status action rather than a logout-specific
                // one, and its code is still returned to the caller.
                val intent = Intent("com.dratetia.auth.login.authentication.status").apply {
                    putExtra("auth_account_status_type", AuthStatus.LOGIN_FAILURE.name)
                    putExtra("login_status_code", this@handleLogoutResult.code)
                    putExtra("login_body_message", this@handleLogoutResult.data)
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                code
            }
        }
}
