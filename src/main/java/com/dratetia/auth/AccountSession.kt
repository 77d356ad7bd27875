package com.dratetia.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.dratetia.auth.config.AuthConfig
import com.dratetia.auth.config.Environment2
import com.dratetia.auth.config.EnvironmentConfig
import com.dratetia.auth.core.Logout
import com.dratetia.auth.login.model.DeviceInfo
import com.dratetia.auth.login.model.LoginResponseData
import com.dratetia.auth.utils.ViewUtils2.getApplicationName
import com.dratetia.auth.utils.ViewUtils2.isTablet
import com.dratetia.auth.utils.ViewUtils2.logDebug
import com.dratetia.auth.utils.ViewUtils2.logError
import com.dratetia.auth.utils.ViewUtils2.logWarning
import java.util.HashMap

/**
 * Session object which can be used to perform account interactions.
 */
internal object AccountSession {


    private lateinit var context: Context
    private var environmentConfigs: HashMap<Environment2, EnvironmentConfig>? = null
    private var debuggable: Boolean = true
    private lateinit var accountType: String
    private lateinit var authTokenType: String
    private var sharedAccount: Boolean = false
    private var policyBlocked = false
    private var offlineEnabled: Boolean = false
    private var keepSignedIn: Boolean = false
    private var clockSkew: Long = 0L
    private var lastStatusCode: Int? = 0

    private var autoRefresh = true

    fun isOfflineEnabled(): Boolean {
        return offlineEnabled
    }

    fun isDebuggable(): Boolean {
        return debuggable
    }

    /**
     * Expiry is seconds from now, turned into an absolute epoch-millisecond string. Example:
     * expires_in "3600" with clockSkew 60 gives now + 3,540,000 ms. Skew is applied only when it
     * is positive and smaller than the lifetime; a non-numeric value throws.
     */
    private fun computeExpiry(expiry: String): String {
        return if (clockSkew > 0 && expiry.toInt() > clockSkew) {
            (System.currentTimeMillis() + ((expiry.toInt() - clockSkew) * 1000)).toString()
        } else {
            (System.currentTimeMillis() + (expiry.toInt() * 1000)).toString()
        }
    }

    /**
     * Drops the cached token once its stored expiry has passed, so the next getAuthToken call asks
     * the authenticator for a new one.
     */
    private fun invalidateExpiredToken(am: AccountManager, account: Account) {
        if (isTokenExpired()) {
            logDebug(message = "Token expired. Invalidating: ${account.name}")
            am.invalidateAuthToken(accountType, am.peekAuthToken(account, authTokenType))
        }
    }

    fun isSignedIn(): Boolean {
        return getCurrentAccount() != null
    }

    /**
     * Each known code sets a flag key on the current account with an empty value; unknown codes
     * and calls with no account do nothing.
     */
    fun applyStatusCodes(vararg statusCodes: Int) {
        val account = getCurrentAccount()
        if (account != null) {
            val am = AccountManager.get(context)
            statusCodes.forEach {
                when (it) {
                    401 -> am.setUserData(
                        account,
                        "pi.authConcernRequired",
                        ""
                    )
                    403 -> am.setUserData(
                        account,
                        "pi.policyConcernRequired",
                        ""
                    )
                    1001 -> am.setUserData(
                        account,
                        "pi.policyConcernDeclined",
                        ""
                    )
                }
            }
        }
    }

    /**
     * Set to true upon successful login.
     * @param authCompleted
     */
    fun setAuthCompleted(authCompleted: Boolean) {
        getCurrentAccount()?.run {
            AccountManager.get(context).setUserData(
                this, "pi.authCompleted", authCompleted.toString()
            )
        }
    }

    /**
     *
     * @param context   Context instance of the client host application
     * @param callback  AccountManagerCallback Account removal result callback to be implemented by the client host application
     */
    suspend fun refreshSession(
        context: Context?,
        callback: AccountManagerCallback<Bundle>?
    ): Int {
        // Stays 0 when there is no account or no refresh token could be found, so no logout call
        // was made.
        var status = 0
        val am = AccountManager.get(context)
        getCurrentAccount()?.run {
            var refreshToken: String? = am.getUserData(this, "key.refreshToken")
            // Fallback: take the refresh token from the stored cookies, the text after
            // "PiAuthSession=" up to the next ";".
            if (refreshToken.isNullOrEmpty()) {
                //refresh token not found in Account Manager, so get it from cookies
                val cookies = getCookies()
                if (cookies != null) {
                    val sessionIdSplit = cookies.split("PiAuthSession=")
                    if (sessionIdSplit.size > 1) {
                        val sessionIdSplitParts = sessionIdSplit[1].split(";")
                        if (sessionIdSplitParts.isNotEmpty()) {
                            refreshToken = sessionIdSplitParts[0]
                        }
                    }
                }
            }
            // The local account is removed before the server logout, so a failed logout request
            // still leaves the device signed out.
            clearAccount(context, this, callback, removeAccount = true)
            if (!refreshToken.isNullOrEmpty()) {
                //Invalidate the session on the server
                status = Logout(context!!).logout(refreshToken)
            }
        }
        return status
    }

    fun buildLoginIntent(
        userName: String,
        data: LoginResponseData?,
        isMultiUserLoggedIn: Boolean
    ): Intent? {
        if (data != null) {
            // The account is created with a placeholder password; real credentials are kept only
            // as user data and auth token.
            val account = Account(userName, accountType)
            val intent = Intent("com.dratetia.auth.login.authentication.status")
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType)
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, data.access_token)
            intent.putExtra("IS_MULTI_USER_LOGGED_IN", isMultiUserLoggedIn)
            intent.putExtra(
                "auth_account_status_type",
                AuthStatus.LOGIN_SUCCESS.name
            )
            val am = AccountManager.get(context)
            // If the account already exists this add fails, but the stored data below still
            // overwrites it.
            am.addAccountExplicitly(
                account, "NotStored", null
            )
            storeLoginResponse(am, account, data)
            return intent
        }
        return null
    }

    fun storeLoginResponse(
        accountManager: AccountManager,
        account: Account,
        response: LoginResponseData
    ) {
        accountManager.setUserData(account, "pi.userIdentityId", response.userId)
        accountManager.setUserData(account, "pi.accessToken", response.access_token)
        accountManager.setUserData(
            account, "key.refreshToken", response.refresh_token
        )
        // expires_in must not be null here; the !! throws before the later fields are stored.
        accountManager.setUserData(
            account,
            "pi.timestampExpiry",
            computeExpiry(response.expires_in!!)
        )
        accountManager.setUserData(account, "pi.cookies", response.cookie)
        accountManager.setUserData(account, "pi.authCompleted", true.toString())
        accountManager.setAuthToken(
            account, authTokenType, response.access_token
        )
        //set home country code
        accountManager.setUserData(
            account, "pi.homeCountryCode", response.homeCountryCode
        )
        accountManager.setUserData(
            account, "pi.sessionId", response.sessionId
        )
        // Repeats the flag set just above, but through getCurrentAccount, which may be a different
        // account when several of this type exist.
        setAuthCompleted(true)
    }

    /**
     *
     * @param callback  AccountManagerCallback   Account creation result callback to be implemented by the client host application
     */
    fun requestAddAccount(
        activity: AppCompatActivity?,
        callback: AccountManagerCallback<Bundle>
    ) {
        if (activity != null) {
            val bundle = Bundle().apply {
                putString("key.source", "app")
            }
            val am = AccountManager.get(activity)
            // The "key.source" extra tells the authenticator the request comes from the app
            // itself.
            am.addAccount(accountType, authTokenType, null, bundle, activity, callback, null)
        } else {
            throw IllegalArgumentException("Invalid context and/or callback")
        }
    }

    /**
     * Permit client app to get account information which may be required at later time.
     * As access token may expire, DO NOT store this token.
     *
     * @param callback   AccountManagerCallback   Auth token callback which should be implemented to handle the callback signal.
     */
    fun getAuthToken(
        invalidateToken: Boolean,
        notifyAuthFailure: Boolean,
        callback: AccountManagerCallback<Bundle>?
    ): String? {
        var result: String? = null
        getCurrentAccount()?.also { account ->
            // Obtain an auth token from the AccountManager using the currently selected account
            val am = AccountManager.get(context)
            // The token is read again after any invalidation, since invalidating clears the cached
            // value.
            var peekToken = am.peekAuthToken(account, authTokenType)
            if (invalidateToken) {
                logDebug(message = "Invalidating existing token")
                am.invalidateAuthToken(accountType, peekToken)
            } else {
                invalidateExpiredToken(am, account)
            }
            peekToken = am.peekAuthToken(account, authTokenType)
            //Invalidation has turned token to NULL. Let's detect and make another request
            if (peekToken == null) {
                try {
                    // This blocks on the result, so it must not run on the main thread; any
                    // failure is logged and null is returned.
                    result = am.getAuthToken(
                        account, authTokenType, null, notifyAuthFailure, callback, null
                    ).run {
                        this.result.getString(AccountManager.KEY_AUTHTOKEN)
                    }
                } catch (e: Exception) {
                    logError("Exception", e.message, e)
                }
            } else {
                result = peekToken
            }
        }
        return result
    }

    /**
     * Set to true if user declines policy.
     * @param blocked boolean
     */
    fun setPolicyBlocked(blocked: Boolean) {
        policyBlocked = blocked
    }

    /**
     * Accounts of the configured account type.
     * @return Array<Account>
     */
    fun getAccounts(): Array<Account> {
        return AccountManager.get(context).getAccountsByType(accountType)
    }

    /**
     * Cookies stored for the current account.
     * @return String
     */
    fun getCookies(): String? {
        var cookies: String? = null
        getCurrentAccount()?.also { account ->
            val am = AccountManager.get(context)
            cookies = am.getUserData(account, "pi.cookies")
        }
        return cookies
    }

    fun getLastStatus(): Int? {
        return lastStatusCode
    }

    fun isSharedAccount(): Boolean {
        return sharedAccount
    }

    fun isPolicyBlocked(): Boolean {
        return policyBlocked
    }

    fun peekToken(): String? {
        var result: String? = null
        val account = getCurrentAccount()
        val am = AccountManager.get(context)
        if (account != null) {
            result = am.peekAuthToken(account, authTokenType)
        }
        return result
    }

    /**
     * Despite its name this returns the clientId of the current environment's config, or null when
     * initialize has not run or the environment has no entry.
     */
    fun getEnvironmentUrl(): String? {
        environmentConfigs?.run {
            val environment = AuthConfig.currentEnvironment
            val config = this[environment]
            config?.run {
                return clientID
            }
        }
        return null
    }

    fun getHomeCountryCode(): String? {
        val am = AccountManager.get(context)
        getCurrentAccount()?.let {
            return am.getUserData(it, "pi.homeCountryCode")
        }
        return null
    }

    /**
     * Only the first account of the type counts as current; other accounts of the same type are
     * ignored everywhere here.
     */
    fun getCurrentAccount(): Account? {
        val accounts = getAccounts()
        if (accounts.isNotEmpty()) {
            return accounts[0]
        }
        return null
    }

    var loginUiType: LoginUiType = LoginUiType.eText
        private set

    /**
     * Returns user agent details: "mobile_app|" followed by the device info as JSON.
     */
    fun buildUserAgent(app: Context): String {
        // Example shape: "mobile_app|" followed by a JSON object of app name, "Tablet" or "Phone",
        // brand, "Android" and "Android Device".
        return "mobile_app|" + Gson().toJson(
            DeviceInfo(
                getApplicationName(app),
                if (isTablet(app)) "Tablet" else "Phone",
                Build.BRAND,
                "Android",
                "Android Device"
            )
        ).toString()
    }

    fun isKeepSignedIn(): Boolean {
        return keepSignedIn
    }

    fun isAutoRefresh(): Boolean {
        return autoRefresh
    }

    fun getUserIdentityId(): String? {
        val am = AccountManager.get(context)
        getCurrentAccount()?.let {
            return am.getUserData(it, "pi.userIdentityId")
        }
        return null
    }

    /**
     * Returns the privacy policy URL, not a secure endpoint.
     */
    fun getEnvironmentSecureUrl(): String? {
        environmentConfigs?.run {
            val environment = AuthConfig.currentEnvironment
            val config = this[environment]
            config?.run {
                return privacyPolicyUrl
            }
        }
        return null
    }

    fun getSessionId(): String? {
        val am = AccountManager.get(context)
        getCurrentAccount()?.let {
            return am.getUserData(it, "pi.sessionId")
        }
        return null
    }

    /**
     * Returns the terms of use URL.
     */
    fun getEnvironmentWebUrl(): String? {
        environmentConfigs?.run {
            val environment = AuthConfig.currentEnvironment
            val config = this[environment]
            config?.run {
                return termsOfUseUrl
            }
        }
        return null
    }

    /**
     * Init function suite for initializing authentication library
     *
     * @param context   Context             Client host application context needed to support initialization.
     * @param accountType   String          Application's account type e.g. eText, eTextGlobal etc
     * @param authTokenType   String        Auth token type stored in the Account Manager.
     * @param environmentConfig   HashMap    Configuration for each environment.
     * @param enabled Boolean                Passed on to the environment configuration.
     * @param debugging Boolean              Debug flag of the session.
     * @param keepSignedIn Boolean           Keep signed in flag of the session.
     * @param clockSkew   Long               Number of seconds to subtract from server token expiration to check validity.
     * @param defaultEnvironment Environment2 Default environment used for signing in.
     * @param authLoginUIType LoginUiType    App identification to decorate different text and etc based on UI styles.
     */
    fun initialize(
        context: Context,
        accountType: String,
        authTokenType: String,
        environmentConfig: HashMap<Environment2, EnvironmentConfig>,
        enabled: Boolean,
        debugging: Boolean,
        keepSignedIn: Boolean,
        clockSkew: Long,
        defaultEnvironment: Environment2,
        authLoginUIType: LoginUiType
    ) {
        // Must run before any other member; context, accountType and authTokenType are lateinit
        // and throw if read earlier.
        environmentConfigs = environmentConfig
        AccountSession.context = context
        AccountSession.accountType = accountType
        AccountSession.authTokenType = authTokenType
        this.debuggable = debugging
        this.keepSignedIn = keepSignedIn
        this.clockSkew = clockSkew
        this.loginUiType = authLoginUIType

        // A default environment missing from the list gives index -1.
        AuthConfig.defaultEnvironmentIndex = AuthConfig.environments.indexOf(defaultEnvironment)
        AuthConfig.initialize(context)
        // Set after loading the current environment, which reads stored state through the context.
        AuthConfig.enabled = enabled
    }


    /**
     * @param context   Context
     * @param account   Account Account to be removed
     * @param callback  AccountManagerCallback    Account removal result callback to be implemented by the client host application
     */
    fun clearAccount(
        context: Context?,
        account: Account?,
        callback: AccountManagerCallback<Bundle>?,
        removeAccount: Boolean
    ) {
        if (account != null && context != null) {
            val accountName = account.name
            val am = AccountManager.get(context)
            // Runs before the removal, which is asynchronous, while the account still exists.
            setAuthCompleted(false)
            if (removeAccount) {
                logDebug(message = "Explicitly removes account: $accountName")
                // Marks the removal as explicit before removeAccount, which the authenticator may
                // check.
                am.setUserData(account, "pi.allowAccountRemoval", removeAccount.toString())
                am.removeAccount(account, null, callback, null)
            } else {
                // Soft sign-out keeps the account but blanks credentials; cookies and session id
                // are not cleared.
                am.clearPassword(account)
                am.setUserData(account, "pi.userIdentityId", "")
                am.setUserData(account, "pi.accessToken", "")
                am.setUserData(account, "key.refreshToken", "")
                am.setUserData(account, "pi.timestampExpiry", "")
                am.setUserData(account, "pi.authCompleted", false.toString())
                am.setUserData(account, "pi.homeCountryCode", "")
                am.invalidateAuthToken(accountType, am.peekAuthToken(account, authTokenType))
            }
        } else {
            logWarning(message = "Invalid account, callback and/or context. Aborting account removal.")
        }
    }

    /**
     * Determine whether token is expired
     * @return boolean
     */
    fun isTokenExpired(): Boolean {
        var expired = false
        val am = AccountManager.get(context)
        getCurrentAccount()?.let {
            // A missing or blank expiry throws here, which happens after a soft clearAccount sets
            // it to "".
            val expiry = am.getUserData(it, "pi.timestampExpiry").toLong()
            val now = System.currentTimeMillis()
            // Expiry equal to now already counts as expired.
            expired = (now - expiry >= 0)
        }
        return expired
    }

    /**
     * Determine whether authentication sequence for account was completed
     * @return boolean
     */
    fun isAuthCompleted(): Boolean {
        var authCompleted = false
        getCurrentAccount()?.also { account ->
            val am = AccountManager.get(context)
            val data = am.getUserData(account, "pi.authCompleted")
            if (data != null) {
                // Only the text "true", in any case, counts; a missing value means not completed.
                authCompleted = data.equals("true", ignoreCase = true)
            }
        }
        return authCompleted
    }

}
