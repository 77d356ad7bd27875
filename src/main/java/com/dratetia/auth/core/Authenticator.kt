/*
 * Account authenticator whose add-account path and failed token refreshes hand control to
 * AuthenticationActivity through a bundle holding a launch intent. getAuthToken reads the stored
 * cookie user data, and getRefreshToken trims it to the PiAuthSession cookie and calls the refresh
 * endpoint while blocking. wrapResponse then turns the network Result into a triple of response
 * data, HTTP code and error text. On success the login response is stored and the access token
 * returned. On failure a login-launching bundle is returned, sent as a local broadcast, and for
 * 401 or 403 the account is cleared first. The remaining operations return empty bundles.
 */
package com.dratetia.auth.core

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.auth.AccountSession
import com.dratetia.auth.AuthStatus
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.auth.login.model.LoginResponse
import com.dratetia.auth.login.model.LoginResponseData
import com.dratetia.auth.login.repo.LoginAPI
import com.dratetia.auth.network.ApiClient
import com.dratetia.auth.network.Result
import com.dratetia.auth.utils.ViewUtils2.logDebug
import com.dratetia.auth.utils.ViewUtils2.logError
import kotlinx.coroutines.runBlocking
import java.net.HttpURLConnection

class Authenticator(val context: Context) : AbstractAccountAuthenticator(context) {

    // Builds the bundle that tells the system to launch AuthenticationActivity
    // for the given accountType
    private fun createAuthBundle(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        policyAvailable: Boolean?,
        authAccount: String?,
        launchCreateAccount: Boolean?
    ): Bundle {
        // The authenticator response travels inside the intent so the activity can report back to
        // the caller. The account name extra is added only when one is given.
        val intent = Intent(context, AuthenticationActivity::class.java).apply {
            putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType)
            authAccount?.let { putExtra(AccountManager.KEY_ACCOUNT_NAME, it) }
            putExtra("policy_available", policyAvailable)
            putExtra("launch_create_account", launchCreateAccount)
        }
        return Bundle().apply {
            putParcelable(AccountManager.KEY_INTENT, intent)
        }
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<out String>?,
        options: Bundle?
    ): Bundle? {
        // A caller can ask for the create-account screen by putting "launch_create_account" in
        // options. Its boolean value is passed through, and a missing key means false.
        return if (options != null && options.containsKey("launch_create_account")) {
            createAuthBundle(
                response = response,
                accountType = accountType,
                policyAvailable = false,
                authAccount = null,
                launchCreateAccount = options.getBoolean("launch_create_account")
            )
        } else {
            createAuthBundle(
                response = response,
                accountType = accountType,
                policyAvailable = false,
                authAccount = null,
                launchCreateAccount = false
            )
        }
    }

    /**
     * This returns an empty bundle with no result keys, as do editProperties, hasFeatures and
     * updateCredentials.
     */
    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle? = Bundle()

    override fun editProperties(
        response: AccountAuthenticatorResponse?,
        accountType: String?
    ): Bundle? = Bundle()

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle? {
        // A null account gets an empty bundle and no network call is made.
        account ?: return Bundle()

        // A missing "pi.cookies" value becomes an empty string, which is still sent to the refresh
        // call.
        val accountManager = AccountManager.get(context)
        // Get authentication cookies
        val refreshToken = accountManager.getUserData(account, "pi.cookies")
        // Call refresh token API
        val (responseBody, responseCode, errorResponse) = getRefreshToken(refreshToken ?: "")

        // The refreshed login data is saved to the account before the token is put into the
        // returned bundle, so later readers of the account see the new session.
        responseBody?.let {
            val bundle = Bundle().apply {
                AccountSession.storeLoginResponse(accountManager, account, it)
                putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
                putString(AccountManager.KEY_AUTHTOKEN, it.access_token)
                putString(
                    "auth_account_status_type",
                    AuthStatus.REFRESH_TOKEN_SUCCESS.name
                )
            }
            return bundle
        } ?: let {
            // The policy flag passed to the login screen is true only when the refresh failed with
            // 403.
            val policyAvailable = responseCode == HttpURLConnection.HTTP_FORBIDDEN
            val bundle = createAuthBundle(
                response = response,
                accountType = authTokenType,
                policyAvailable = policyAvailable,
                account.name, launchCreateAccount = false
            ).apply {
                putString("auth_account_status_type", AuthStatus.REFRESH_TOKEN_FAILURE.name)
                // When no HTTP code is known, 0 is stored as the status code.
                putInt("auth_api_status_code", responseCode ?: 0)
                errorResponse?.let { putString("auth_api_error_message", errorResponse) }
            }
            // The account is cleared only for 401 and 403 responses; other failures keep it.
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                AccountSession.clearAccount(context, account, null, true)
            }
            // The broadcast carries every extra of the returned bundle, including the launch
            // intent and failure status.
            Intent("com.dratetia.auth.refresh_authentication_status").apply {
                putExtras(bundle)
            }.also {
                LocalBroadcastManager.getInstance(context).sendBroadcast(it)
            }
            return bundle
        }
    }

    override fun hasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        requiredFeatures: Array<out String>?
    ): Bundle? = Bundle()

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle? = Bundle()

    /**
     * A null token type gets an empty label.
     */
    override fun getAuthTokenLabel(authTokenType: String?): String? = authTokenType ?: ""

    /**
     * For "a=1; PiAuthSession=xyz; b=2" the split gives "a=1; " and "xyz; b=2", the second splits
     * on ";" to "xyz", so the cookie sent is "PiAuthSession=xyz". Without that name, the whole
     * input is sent unchanged.
     */
    private fun getRefreshToken(sessionCookie: String): Triple<LoginResponseData?, Int?, String?> {
        // Keep only the PiAuthSession cookie if it is present
        var cookie = sessionCookie
        val pattern = "PiAuthSession="
        val cookies = sessionCookie.split(pattern)
        if (cookies.size > 1) {
            val sessionCookies = cookies[1].split(";")
            if (sessionCookies.isNotEmpty()) {
                cookie = sessionCookies[0]
                cookie = pattern + cookie
            }
        }
        val headers = HashMap<String, String>(3)
        // With no environment URL, client_id is sent as an empty string.
        headers["client_id"] = AccountSession.getEnvironmentUrl() ?: ""
        headers["refresh"] = "true"
        headers["isMobile"] = "true"

        // runBlocking holds the calling thread until the suspend refresh call has returned.
        return runBlocking {
            val loginAPI = ApiClient.getValue(context)
                .createService(LoginAPI::class.java)
            val response = loginAPI.refreshToken(cookie, headers)
            response.wrapResponse()
        }
    }

    /**
     * On success, all Set-Cookie header values are joined into "[x=1,y=2]" and "|" is appended
     * before storing them as the data's cookie. With no headers the cookie becomes "|". On failure
     * the Result's data is passed on as the error text.
     */
    private fun Result<LoginResponse>.wrapResponse(): Triple<LoginResponseData?, Int?, String?> {
        return when (this) {
            is Result.Success -> {
                logDebug("Response", "code=$code")
                var cookies = ""
                data?.data?.let {
                    header?.let { responseHeaders ->
                        cookies = responseHeaders.values("Set-Cookie")?.joinToString(",", "[", "]") ?: ""
                    }
                    it.cookie = "$cookies|"
                }
                // On success the error slot is an empty string, not null.
                Triple(data?.data, code, "")
            }
            is Result.Failure -> {
                logError("Response", "$data")
                Triple(null, code, data)
            }
        }
    }
}
