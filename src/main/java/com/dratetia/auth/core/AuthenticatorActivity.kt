package com.dratetia.auth.core

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base activity which is used by classes extending [AbstractAccountAuthenticator] in
 * order to handle underlying lifecycle of the [AccountAuthenticatorResponse].
 */
open class AuthenticatorActivity : AppCompatActivity() {
    private var accountAuthenticatorResponse: AccountAuthenticatorResponse? = null
    private var result: Bundle? = null
    /**
     * Guards finish so the response is answered at most once.
     */
    private var responded = false
    /**
     * Set the result that is to be sent as the result of the request that caused this
     * Activity to be launched. If result is null or this method is never called then
     * the request will be canceled.
     *
     * @param result this is returned as the result of the AbstractAccountAuthenticator request
     */
    fun setResult(result: Bundle?) {
        this.result = result
    }

    /**
     * Sends the result to the [AccountAuthenticatorResponse] if one is set,
     * or cancels the request if no result is set.
     */
    override fun finish() {
        // A null result here means the caller gets ERROR_CODE_CANCELED instead of a result.
        if (!responded) {
            accountAuthenticatorResponse?.let { r ->
                // send the result bundle back if set, otherwise send an error.
                result?.let { r.onResult(it) } ?: r.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
                // Cleared so a second finish cannot reply to the same response again.
                accountAuthenticatorResponse = null
            }
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the activity was started directly rather than through AccountManager; every
        // use is null-safe.
        accountAuthenticatorResponse =
            intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        // Tells AccountManager the request is still in progress while the user interacts with this
        // screen.
        accountAuthenticatorResponse?.onRequestContinued()
    }
}
