/*
 * Runs the sign-in, account-creation, password-reset and policy-consent requests behind one
 * AndroidViewModel. Public methods check the network, launch a coroutine on Dispatchers.IO, call a
 * service created by ApiClient and pass the Result to a private handler. Handlers report back only
 * through four LiveData fields, posting numeric message codes, numeric navigation states or
 * Intents for observers to act on. Fields kept between calls link the multi-step flows: the phone
 * number and owner id from an OTP send feed verification, the escrow data feeds policy acceptance,
 * and the account info feeds createNewPassword.
 */
package com.dratetia.auth.viewmodel

import android.app.Application
import android.content.Intent
import android.text.SpannableStringBuilder
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dratetia.auth.AccountSession
import com.dratetia.auth.AuthStatus
import com.dratetia.auth.config.AuthConfig
import com.dratetia.auth.createaccount.model.AccountInfos
import com.dratetia.auth.createaccount.model.AccountList
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.CreateAccountResponse
import com.dratetia.auth.createaccount.model.CreateEscrowResponse
import com.dratetia.auth.createaccount.model.EmailUserNameAvailableResponse
import com.dratetia.auth.createaccount.model.EscrowData
import com.dratetia.auth.createaccount.model.EscrowResponse
import com.dratetia.auth.createaccount.model.ResetPasswordResponse
import com.dratetia.auth.createaccount.model.SendCreateAccountOTPResponse
import com.dratetia.auth.createaccount.repo.CreateAccountAPI
import com.dratetia.auth.login.model.LoginError
import com.dratetia.auth.login.model.LoginResponse
import com.dratetia.auth.login.model.PolicyId
import com.dratetia.auth.login.model.PolicyInfo
import com.dratetia.auth.login.repo.LoginAPI
import com.dratetia.auth.network.ApiClient
import com.dratetia.auth.network.Result
import com.dratetia.auth.signinhelp.model.PasswordResetResponse
import com.dratetia.auth.signinhelp.model.SendVerificationCodeResponse
import com.dratetia.auth.signinhelp.repo.SignInHelpAPI
import com.dratetia.auth.utils.PhoneUtils
import com.dratetia.auth.utils.ViewUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.Locale

class LoginViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * All four LiveData fields are written with postValue, which works from the IO coroutines used
     * throughout. Observers reach them through the matching getter methods, which hand out the
     * mutable objects themselves.
     */
    private val navigationState = MutableLiveData<Int>()
    private val messageCode = MutableLiveData<Int>()
    private val statusIntent = MutableLiveData<Intent>()
    private val callbackIntent = MutableLiveData<Intent>()

    /**
     * Set by whichever OTP send succeeded last: true after the create-account send, false after
     * the password-reset send. verifyCode reads it to pick the matching verification request.
     */
    private var isCreateAccountOtp = false

    /**
     * Must be set by sendResetPasswordOtp or sendCreateAccountOtp before verifyResetOtp or
     * getPhoneNumber reads it; reading a lateinit property before assignment throws.
     */
    private lateinit var phoneNumber: String

    /**
     * Filled from a successful OTP send response and then passed to verifyMobileCode. An absent
     * owner id becomes an empty string through orEmpty.
     */
    private lateinit var ownerId: String

    /**
     * Stays null until onEscrowResponse stores a successful policy lookup. acceptEulaPolicies,
     * onAcceptEulaResponse and getPolicyIds all read it afterwards.
     */
    private var escrowData: EscrowData? = null

    /**
     * Both fields are written by onVerifyMobileCodeResponse: accountInfo when exactly one account
     * comes back, resetPasswordInfo otherwise. setAccountInfo can also set accountInfo. Their
     * getters throw if the matching field was never set.
     */
    private lateinit var resetPasswordInfo: ResetPasswordResponse
    private lateinit var accountInfo: AccountInfos

    /**
     * Runs three requests in sequence on one coroutine. The first two results are only logged, so
     * their failures do not stop the flow. Only the final refreshToken result reaches
     * handleLoginResponse, with isKeepSignedInChecked fixed to false, so a second 401 cannot call
     * this method again.
     */
    private fun signInCanadianUser(userName: String, password: String, isCanadianUsers: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val service = ApiClient.getValue(app).createService(LoginAPI::class.java)

            // The password is lowercased with the default locale before PhoneUtils.hashPassword is
            // applied, so the hash does not depend on the letter case the user typed.
            val responseCanadian = service.fetchCanadianUserInfo(
                AuthConfig.loginCanadianSSOUrl,
                AuthConfig.loginCanadianErrorUrl,
                AuthConfig.loginCanadianOkUrl,
                "login",
                AuthConfig.siteId,
                "Y",
                "N",
                userName,
                PhoneUtils.hashPassword(password.lowercase(Locale.getDefault()))
            )
            when (responseCanadian) {
                is Result.Success -> {
                    ViewUtils2.logDebug("Can", "Response Canadian Response= ${responseCanadian.data}")
                }
                is Result.Failure -> {
                    ViewUtils2.logError("Can", "Response Canadian Failure ${responseCanadian.message}")
                }
            }
            // A null environment URL becomes an empty string, which leaves the built URLs and
            // error URLs ending in the bare prefix or "/15102".
            val clientId = AccountSession.getEnvironmentUrl() ?: ""
            val loginCanadianPISessionUrl: String =
                AuthConfig.loginCanadianPISessionUrl + clientId + "/15102"
            val responsePISession = service.fetchCanadianUserPISession(
                loginCanadianPISessionUrl, AuthConfig.loginCanadianSuccessUrl,
                AuthConfig.loginCanadianPIErrorUrl + clientId,
                AuthConfig.loginCanadianPILoginUrl + clientId,
                AuthConfig.token ?: ""
            )
            when (responsePISession) {
                is Result.Success -> {
                    ViewUtils2.logDebug("Can", "Response Canadian responsePISession= ${responsePISession.data}")
                }
                is Result.Failure -> {
                    ViewUtils2.logError("Can", "Response Canadian responsePISession ${responsePISession.message}")
                }
            }

            val config = HashMap<String, String>(3)
            config["client_id"] = AccountSession.getEnvironmentUrl() ?: ""
            config["refresh"] = AuthConfig.loginCanadianSuccessUrl

            // A language value wrapped in brackets is unwrapped unless the inner part is empty
            var language = AuthConfig.language
            // For example "[fr]" splits into "", "fr", "" and index 1 gives "fr". "en[]" yields an
            // empty index 1, so ifEmpty keeps "en[]" unchanged.
            if (AuthConfig.language.contains("[") && AuthConfig.language.contains("]")) {
                language = AuthConfig.language
                    .split("[", "]")[1]
                    .ifEmpty { language }
            }
            // isCanadianUser is true here, so a successful response gets the auth_is_canadian_user
            // extra on its login intent.
            val response = service.refreshToken(language!!, config)
            handleLoginResponse(result = response, userName = userName, password = password, isCanadianUsers, false, isCanadianUser = true)
        }
    }

    // ===== INTERNAL HELPERS / HANDLERS =====

    private fun onCreateAccountResponse(result: Result<CreateAccountResponse>, createAccount: CreateAccount) {
        when (result) {
            is Result.Success -> {
                // Posts 106 first and then starts a sign-in with the same credentials, so a new
                // account is logged in straight away.
                messageCode.postValue(106)
                // Only the exact country names "United States" and "Canada" set this flag. signIn
                // passes it on as isCanadianUsers, which makes a later successful login post
                // navigation state 11 instead of an intent.
                val isCanadianUser = createAccount.countryName == "United States" || createAccount.countryName == "Canada"
                signIn(userName = createAccount.userName, password = createAccount.password, isCanadianUser)
            }
            is Result.Failure -> {
                // A 409 reuses code 114, the same code that onUserNameAvailabilityResponse posts
                // when a user name exists. Every other failure posts 111.
                if (result.code == 409) {
                    messageCode.postValue(114)
                } else {
                    messageCode.postValue(111)
                }
            }
        }
    }

    private fun onCreatePasswordResponse(result: Result<PasswordResetResponse>) {
        when (result) {
            is Result.Success -> {
                ViewUtils2.logInfo(message = "CreatePassword Response = $result")
                messageCode.postValue(118)
            }

            is Result.Failure -> {
                ViewUtils2.logError(message = "CreatePassword Response = ${result.data}")
                messageCode.postValue(119)
            }
        }
    }

    /**
     * A successful response with a null body posts no message code at all. A body with data.exists
     * posts 112, and otherwise 100 is posted.
     */
    private fun onEmailAvailabilityResponse(result: Result<EmailUserNameAvailableResponse>) {
        when (result) {
            is Result.Success -> {
                result.data?.let {
                    if (it.data.exists) {
                        messageCode.postValue(112)
                    } else {
                        messageCode.postValue(100)
                    }
                }
            }
            is Result.Failure -> {
                messageCode.postValue(102)
            }
        }
    }

    private fun onSendEmailResetResponse(result: Result<PasswordResetResponse>) {
        when (result) {
            is Result.Success -> {
                messageCode.postValue(110)
                ViewUtils2.logDebug("SignInHelpFragment", "SendEmailForPasswordReset API Response: $result")
            }

            is Result.Failure -> {
                // A 404 posts 102, and every other failure posts 101, the same code that
                // sendEmailForPasswordReset posts for an invalid address.
                if (result.code == 404) {
                    messageCode.postValue(102)
                } else {
                    messageCode.postValue(101)
                }
                ViewUtils2.logError("SignInHelpFragment", "SendEmailForPasswordReset API Response: $result")
            }
        }
    }

    /**
     * isCanadianUsers decides where a success goes: navigation state 11 replaces the status
     * intent. isCanadianUser only adds the auth_is_canadian_user extra. Failures are routed to
     * handleLoginFailure along with the credentials, in case a retry is needed.
     */
    private fun handleLoginResponse(
        result: Result<LoginResponse>,
        userName: String,
        password: String,
        isCanadianUsers: Boolean,
        isKeepSignedInChecked: Boolean,
        isCanadianUser: Boolean = false
    ) {
        when (result) {
            is Result.Success -> {
                ViewUtils2.logDebug("Response", result.data.toString())

                val loginData = result.data?.data
                val headers = result.header
                // Joins all Set-Cookie header values and adds a trailing bar. For example, cookies
                // "a=1" and "b=2" give "[a=1,b=2]|". Missing headers give just "|".
                var cookieList = headers?.values("Set-Cookie").let {
                    it?.joinToString(",", prefix = "[", postfix = "]") ?: ""
                }
                cookieList = "$cookieList|"

                // The cookie string is stored on the login data only when a body was parsed, but
                // buildLoginIntent is called with loginData even when it is null.
                if (loginData != null) {
                    loginData.cookie = cookieList
                }

                val intent = AccountSession.buildLoginIntent(userName, loginData, false)
                if (isCanadianUser) {
                    intent?.putExtra("auth_is_canadian_user", true)
                }

                if (isCanadianUsers) {
                    navigationState.postValue(11)
                } else {
                    statusIntent.postValue(intent)
                }
            }
            is Result.Failure -> {
                ViewUtils2.logError("Response", result.data.toString())
                handleLoginFailure(result, userName, password, isCanadianUsers, isKeepSignedInChecked)
            }
        }
    }

    private fun onUserNameAvailabilityResponse(result: Result<EmailUserNameAvailableResponse>) {
        when (result) {
            is Result.Success -> {
                // A null body posts nothing. Here an existing name posts 114 and a free name posts
                // 115. A failure only logs and posts no code.
                result.data?.let {
                    if (it.data.exists) {
                        messageCode.postValue(114)
                    } else {
                        messageCode.postValue(115)
                    }
                }
            }
            is Result.Failure -> {
                ViewUtils2.logError("UserNameAvailabilityResponse", "Error : ${result.data}")
            }
        }
    }

    private fun onVerifyMobileCodeResponse(result: Result<AccountList>) {

        when (result) {
            is Result.Success -> {

                // A list with one entry is stored as accountInfo and moves to navigation state 5.
                // Any other size, including an empty list, stores the whole resetPwLinksData and
                // moves to state 10. A null anywhere in the chain posts nothing.
                result.data
                    ?.data
                    ?.resetPwLinksData
                    ?.accountInfos
                    ?.let { accountInfos ->
                        if (accountInfos.size == 1) {
                            accountInfo = accountInfos[0]
                            navigationState.postValue(5)
                        } else {
                            resetPasswordInfo = result.data?.data?.resetPwLinksData!!
                            navigationState.postValue(10)


                        }
                    }
                ViewUtils2.logInfo(message = "VerifyMobileCode Response: $result")
            }

            is Result.Failure -> {
                ViewUtils2.logError(message = "Verification code response = ${result.data}")
                messageCode.postValue(108)
            }
        }
    }

    /**
     * Only used when the last successful OTP send was for account creation. A missing or empty
     * session token posts 103 and sends no request.
     */
    private fun verifyCreateAccountOtp(verificationCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val token = AccountSession.peekToken()
            if (token.isNullOrEmpty()) {
                messageCode.postValue(103)
                return@launch
            }

            val api = ApiClient.getValue(app).createService(CreateAccountAPI::class.java)
            val clientIdHeader = "client_id:${AccountSession.getEnvironmentUrl()}"

            val response = api.verifyOTPForCreateAccount(token, clientIdHeader, verificationCode)
            onVerifyCreateAccountOtpResponse(response)
        }
    }

    /**
     * Uses the raw mobile number saved by sendResetPasswordOtp, without the country code, plus the
     * ownerId saved from the send response.
     */
    private fun verifyResetOtp(otp: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val service = ApiClient.getValue(app).createService(SignInHelpAPI::class.java)
            val response = service.verifyMobileCode(
                phoneNumber, otp, AccountSession.getEnvironmentUrl() ?: "", ownerId
            )
            onVerifyMobileCodeResponse(response)
        }
    }


    private fun buildClientIdHeader(): String {
        return "client_id:${AccountSession.getEnvironmentUrl()}"
    }

    /**
     * On success this returns the escrow token, which can still be null. Callers skip their
     * follow-up request when it is null, and in that case no message code is posted. A failure
     * always posts 113, and posts 109 before it when the body mentions "Connection Error".
     */
    private fun extractEscrowTokenFromResponse(response: Result<CreateEscrowResponse>): String? {

        return when (response) {
            is Result.Success -> {
                response.data?.data?.createAccountEscrow
            }
            is Result.Failure -> {
                if (response.data?.contains("Connection Error") == true) {
                    messageCode.postValue(109)
                }
                messageCode.postValue(113)
                null
            }
        }
    }

    /**
     * escrowToken here is the message parsed from a 403 login body. It is exchanged for the escrow
     * ticket and policy data that onEscrowResponse stores.
     */
    private fun getEulaPolicies(userName: String, escrowToken: String) {
        val apiService = ApiClient.getValue(app).createService(LoginAPI::class.java)
        viewModelScope.launch(Dispatchers.IO) {
            val getPoliciesResponse = apiService.getEscrowTicket(escrowToken)
            onEscrowResponse(userName, getPoliciesResponse)
        }
    }

    private fun onAcceptEulaResponse(result: Result<LoginResponse>) {
        when (result) {
            is Result.Success -> {
                ViewUtils2.logError(message = "AcceptEulaPolicyResponse = ${result.data}")
                messageCode.postValue(-1)

                val loginData = result.data?.data
                if (loginData != null) {
                    val headers = result.header
                    // Cookies are joined with "|" here and get no trailing bar. For example, "a=1"
                    // and "b=2" give "[a=1|b=2]".
                    val cookies = headers?.values("Set-Cookie")?.joinToString("|",prefix = "[", postfix = "]") ?: ""
                    loginData.cookie = cookies
                }
                AccountSession.applyStatusCodes(403, 401)

                // The user name comes from the escrowData stored by onEscrowResponse. It is empty
                // if no policy lookup succeeded first.
                val intent = AccountSession.buildLoginIntent(escrowData?.userName ?: "", loginData, false)
                intent?.putExtra("auth_account_status_type", AuthStatus.POLICY_ACCEPTED.name)
                statusIntent.postValue(intent)
            }

            is Result.Failure -> {
                ViewUtils2.logError(message = "AcceptEulaPolicyResponse = ${result.data}")
                messageCode.postValue(120)
            }
        }
    }

    private fun onEscrowResponse(userName: String, result: Result<EscrowResponse>) {

        when (result) {
            is Result.Success -> {
                ViewUtils2.logInfo(message = "GetEulaPolicesResponse = ${result.data}")
                // The user name is stamped onto the stored escrow data so that a later acceptance
                // can build the login intent for the same user. The user name is not set if the
                // body was null.
                escrowData = result.data?.data
                escrowData?.userName = userName
                navigationState.postValue(12)

            }

            is Result.Failure -> {
                ViewUtils2.logError(message = "GetEulaPolicesResponse = ${result.data}")
                messageCode.postValue(121)
                // A failed policy lookup posts code 121 and also a status intent that carries the
                // HTTP code, the body, the message and the user name.
                statusIntent.postValue(Intent("com.dratetia.auth.login.authentication.status").apply {
                    putExtra("auth_account_status_type", AuthStatus.POLICY_NOT_AVAILABLE.name)
                    putExtra("login_status_code", result.code)
                    putExtra("login_body_message", result.data)
                    putExtra("login_header_message", result.message)
                    putExtra("auth_login_username", userName)
                })
            }
        }
    }

    private fun handleLoginFailure(
        result: Result.Failure,
        userName: String,
        password: String,
        isCanadianUsers: Boolean,
        isKeepSignedInChecked: Boolean
    ) {
        // Every branch broadcasts a LOGIN_FAILURE intent except a 403 that starts the policy flow
        // and any 5xx. A 401 that triggers the retry still broadcasts.
        var shouldSendBroadcast = true
        var errorMessage: String? = null

        when (result.code) {
            403 -> {
                // Any exception while parsing the body or reading its message is caught and only
                // logged, which leaves errorMessage null so that code 122 is posted.
                try {
                    val gson = Gson()
                    errorMessage = gson.fromJson(result.data, LoginError::class.java).message
                } catch (e: Exception) {
                    ViewUtils2.logError(message = "EulaPolicy token exception ${e.message}")
                }
                // The policy flow runs only when both a user name and a parsed message exist. The
                // message is then used as the escrow token.
                if (userName.isNotEmpty() && !errorMessage.isNullOrEmpty()) {
                    shouldSendBroadcast = false
                    getEulaPolicies(userName, errorMessage)
                } else {
                    messageCode.postValue(122)
                }
            }

            404 -> {
                messageCode.postValue(121)
            }

            401 -> {
                // A body containing "account locked" posts 128 even when keep-signed-in is on.
                // Otherwise keep-signed-in triggers the signInCanadianUser retry, and 104 is
                // posted if it is off.
                if (result.data?.contains("account locked")==true) {
                    messageCode.postValue(128)
                } else if (isKeepSignedInChecked) {
                    signInCanadianUser(userName, password, isCanadianUsers)
                } else {
                    messageCode.postValue(104)
                }
            }

            in 500..599 -> {
                messageCode.postValue(500)
                shouldSendBroadcast = false
            }
            else -> {
                messageCode.postValue(109)
            }
        }
        if (shouldSendBroadcast) {
            statusIntent.postValue(Intent("com.dratetia.auth.login.authentication.status").apply {
                putExtra("auth_account_status_type", AuthStatus.LOGIN_FAILURE.name)
                putExtra("login_status_code", result.code)
                putExtra("login_body_message", result.data)
                putExtra("login_header_message", result.message)
                putExtra("auth_login_username", userName)
            })
        }
    }


    /**
     * An empty string is rejected before the pattern check runs. Otherwise the whole string must
     * match Patterns.EMAIL_ADDRESS.
     */
    private fun isValidEmail(email: String): Boolean = email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    private fun onSendCreateAccountOtpResponse(result: Result<SendCreateAccountOTPResponse>) {
        when (result) {
            is Result.Success -> {
                // Marks the pending code as a create-account OTP, so verifyCode routes to
                // verifyCreateAccountOtp.
                isCreateAccountOtp = true
                ownerId = result.data?.data?.ownerId.orEmpty()
                navigationState.postValue(4)
            }

            is Result.Failure -> {
                ViewUtils2.logError(message = "SendCreateAccountOTPResponse = ${result.data}")
                messageCode.postValue(103)
            }
        }
    }

    /**
     * Both a first send and a resend store the new ownerId. Only a first send moves to navigation
     * state 4. A resend posts 127 and stays on the current screen.
     */
    private fun onSendVerificationCodeResponse(result: Result<SendVerificationCodeResponse>, isCodeResend: Boolean) {
        when (result) {
            is Result.Success -> {
                isCreateAccountOtp = false
                ownerId = result.data?.data?.ownerId.orEmpty()
                if (isCodeResend) {
                    messageCode.postValue(127)
                } else {
                    messageCode.postValue(123)
                    navigationState.postValue(4)
                }
                ViewUtils2.logDebug("SignInHelpFragment", "SendMobileVerificationCode API response:$result")
            }

            is Result.Failure -> {
                messageCode.postValue(103)
                ViewUtils2.logError("SignInHelpFragment", "SendMobileVerificationCode API response:$result")
            }

        }
    }

    private fun onVerifyCreateAccountOtpResponse(result: Result<AccountList>) {
        when (result) {
            is Result.Success -> {
                ViewUtils2.logInfo(message = "VerifyCreateAccountOTP Response= ${result.data}")
                messageCode.postValue(124)

            }

            is Result.Failure -> {
                ViewUtils2.logError(message = "VerifyCreateAccountOTP Response = ${result.data}")
                messageCode.postValue(108)
            }
        }
    }

    // ===== PUBLIC API =====

    fun sendEmailForPasswordReset(email: String) {
        // An invalid address or missing network posts a code and returns at once, so no request is
        // sent.
        if (!isValidEmail(email)) {
            messageCode.postValue(101)
            return
        }

        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val service = ApiClient.getValue(app).createService(SignInHelpAPI::class.java)
            val response = service.sendEmailForPasswordReset(email, AccountSession.getEnvironmentUrl() ?: "")
            onSendEmailResetResponse(response)
        }
    }

    /**
     * @param countryCode Country code
     * @param mobileNumber Mobile number
     */
    fun sendResetPasswordOtp(countryCode: String, mobileNumber: String, isCodeResend: Boolean = false) {

        // The raw number is saved for verifyResetOtp. The request itself sends the country code
        // followed by the number as formatted by PhoneUtils.formatPhoneNumber.
        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        }
        this.phoneNumber = mobileNumber
        var doneNumber = countryCode
        val formattedNumber = PhoneUtils.formatPhoneNumber(SpannableStringBuilder(mobileNumber))
        doneNumber += formattedNumber

        viewModelScope.launch(Dispatchers.IO) {
            val service = ApiClient.getValue(app).createService(SignInHelpAPI::class.java)
            val response = service.sendMobileVerificationCode(doneNumber)
            onSendVerificationCodeResponse(response, isCodeResend)
        }
    }

    fun setAccountInfo(accountInfo: AccountInfos){
        this.accountInfo = accountInfo
    }

    fun setMessageCode(value: Int) {
        messageCode.postValue(value)
    }

     fun setNavigationState(value: Int) {
        navigationState.postValue(value)
    }

    /**
     * @param userName Is userName or Email
     * @param password Password
     */
    fun signIn(userName: String, password: String, isCanadianUsers: Boolean = false) {


        // Without network only 109 is posted, and the SignInAttempt callback intent below is not
        // sent.
        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val service = ApiClient.getValue(app).createService(LoginAPI::class.java)
            // Form fields for a password grant. client_id is empty when no environment URL is set.
            val config = HashMap<String, String>(5)
            config["client_id"] = AccountSession.getEnvironmentUrl() ?: ""
            config["grant_type"] = "password"
            config["password"] = password
            config["username"] = userName
            config["isMobile"] = "true"

            val userAgent = AccountSession.buildUserAgent(app)

            val response = service.loginAuthentication(config, userAgent)

            // The keep-signed-in setting is read when the response arrives, and it decides whether
            // a 401 retries through signInCanadianUser.
            handleLoginResponse(response, userName, password, isCanadianUsers, AccountSession.isKeepSignedIn())
        }
        // The SignInAttempt callback is posted right after the coroutine is launched, before the
        // login request completes.
        callbackIntent.postValue(Intent("com.dratetia.auth.login.authentication.status").apply {
            putExtra("Callback", "SignInAttempt")
        })
    }

    fun onSignInHelp() {
        callbackIntent.postValue(Intent("com.dratetia.auth.login.authentication.status").apply {
            putExtra("Callback", "SignInHelp")
        })
        navigationState.postValue(3)
    }

    /**
     * @param verificationCode Verification OTP
     */
    fun verifyCode(verificationCode: String) {
        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        }

        // The flag was set by the most recent successful OTP send. If neither send has succeeded
        // it stays false, and verifyResetOtp then reads an unassigned phoneNumber.
        if (isCreateAccountOtp) {
            verifyCreateAccountOtp(verificationCode)
        } else {
            verifyResetOtp(verificationCode)
        }
    }

    /**
     * Handles the back press behavior for the Login screen.
     *
     * While the navigation state is 2 and the message code is 116, only the
     * message code changes, to 117.
     *
     * Otherwise the navigation state returns to 1 unless [clearStack] is set,
     * and the message code is reset to -1.
     *
     * @param clearStack When false, the navigation state returns to 1
     */
    fun handleBackPress(clearStack: Boolean) {
        // value returns only what has already been applied on the main thread; values still
        // pending from postValue are not seen here.
        if (navigationState.value == 2 && messageCode.value == 116) {
            messageCode.postValue(117)
            return
        }
        if (!clearStack) {
            setNavigationState(1)
        }
        messageCode.postValue(-1)
    }

    fun checkEmailAvailability(email: String) {
        if (!isValidEmail(email)) {
            messageCode.postValue(101)
            return
        }
        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        } else {
            // The email check needs an escrow token first. If extractEscrowTokenFromResponse
            // returns null, the check is skipped.
            viewModelScope.launch(Dispatchers.IO) {
                val service = ApiClient.getValue(app).createService(CreateAccountAPI::class.java)
                val escrowResponse = service.fetchEscrowToken(buildClientIdHeader())
                val token = extractEscrowTokenFromResponse(escrowResponse)

                token?.let {
                    val response = service.checkEmailAvailability(it, email)
                    onEmailAvailabilityResponse(response)
                }
            }
        }
    }

    /**
     * Unlike checkEmailAvailability, the user name is not validated locally before the requests
     * are sent.
     */
    fun checkUserNameAvailability(userName: String) {
        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                val service = ApiClient.getValue(app).createService(CreateAccountAPI::class.java)
                val createEscrowResponse = service.fetchEscrowToken(buildClientIdHeader())
                    val token = extractEscrowTokenFromResponse(createEscrowResponse)
                token?.let {
                    val clientId = "client_id:${AccountSession.getEnvironmentUrl()}"
                    val response =
                        service.checkUserNameAvailability(it, userName, clientId)
                    onUserNameAvailabilityResponse(response)
                }
            }
        }
    }

    fun openCreateAccount() {
        navigationState.postValue(2)
    }

    fun createAccount(createAccount: CreateAccount) {
        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        }
        // The escrow token and the account creation run in sequence on one coroutine. A failed or
        // null token leaves the account uncreated.
        viewModelScope.launch(Dispatchers.IO) {
            val service = ApiClient.getValue(app).createService(CreateAccountAPI::class.java)
            val createEscrowResponse = service.fetchEscrowToken(buildClientIdHeader())
            val token = extractEscrowTokenFromResponse(createEscrowResponse)
            token?.let {
                val createAccountResponse = service.createAccount(it, createAccount)
                onCreateAccountResponse(createAccountResponse, createAccount)
            }
        }
    }

    fun createNewPassword(newPassword: String, confirmPassword: String) {
        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        }
        // If either field is empty, nothing is posted and no request is sent.
        if (newPassword.isNotEmpty() && confirmPassword.isNotEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                // Takes the text after "reset-pw/" and before any "?" as the reset code. For
                // example, ".../reset-pw/abc?x=1" gives "abc". accountInfo must already be set.
                val parts = accountInfo.resetUrl.split("reset-pw/")[1].split("?")
                val resetCode = parts[0]
                val userName = accountInfo.userName

                val service = ApiClient.getValue(app).createService(SignInHelpAPI::class.java)
                val response = service.createNewPassword(resetCode, newPassword, confirmPassword, userName, AccountSession.getEnvironmentUrl() ?: "")
                onCreatePasswordResponse(response)
            }
        }
    }

    /**
     * Returns to navigation state 1 and reports the decline with fixed code 1001, without sending
     * any request.
     */
    fun declineEulaPolicies() {
        navigationState.postValue(1)
        statusIntent.postValue(Intent("com.dratetia.auth.login.authentication.status").apply {
            putExtra("auth_account_status_type", AuthStatus.POLICY_DECLINED.name)
            putExtra("auth_api_status_code", 1001)
            putExtra("auth_api_error_message", "Eula policy declined")
        })
    }

    fun getAccountInfo(): AccountInfos = accountInfo

    fun getApp(): Application = app

    fun getResetPasswordInfo(): ResetPasswordResponse = resetPasswordInfo

    fun getCallbackIntent(): MutableLiveData<Intent> = callbackIntent

    fun getPhoneNumber(): String = phoneNumber

    /**
     * Parses the JSON string stored in escrowData.value as PolicyInfo. This relies on
     * onEscrowResponse having stored the data first.
     */
    fun getPolicyIds(): List<PolicyId> {
        val gson = Gson()
        return gson.fromJson(escrowData?.value, PolicyInfo::class.java).policyId
    }

    fun getStatusIntent(): MutableLiveData<Intent> = statusIntent

    fun getNavigationState(): MutableLiveData<Int> = navigationState

    fun acceptEulaPolicies() {

        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {

            // Only whether a ticket exists is logged. The ticket itself is masked as "***".
            ViewUtils2.logError(message = "AcceptEulaPolicy escrowData ticket = ${if (escrowData?.ticket != null) "***" else null}")
            val service = ApiClient.getValue(app).createService(LoginAPI::class.java)
            // A missing ticket or environment URL is sent as an empty string instead of stopping
            // the request.
            val response = service.acceptConsent(escrowData?.ticket ?: "", AccountSession.getEnvironmentUrl() ?: "", AccountSession.buildUserAgent(app))
            onAcceptEulaResponse(response)
        }
    }


    fun getMessageCodes(): MutableLiveData<Int> = messageCode

    /**
     * Unlike the other status intents, this one has no action, only the LOGIN_SUCCESS status
     * extra.
     */
    fun sendLoginSuccess() {
        statusIntent.postValue(Intent().apply {
            putExtra("auth_account_status_type", AuthStatus.LOGIN_SUCCESS.name)
        })
    }

    fun sendCreateAccountOtp(phoneNumber: String, countryCode: String) {

        if (!PhoneUtils.isNetworkAvailable(app)) {
            messageCode.postValue(109)
            return
        }

        // The number is saved before the token check, so it is kept even when 103 is posted and no
        // request is sent.
        this.phoneNumber = phoneNumber
        viewModelScope.launch(Dispatchers.IO) {
            val token = AccountSession.peekToken()
            if (token.isNullOrEmpty()) {
                 messageCode.postValue(103)
                return@launch
            }

            val api = ApiClient.getValue(app).createService(CreateAccountAPI::class.java)
            val tokenHeader = AccountSession.peekToken() ?: ""
            val clientIdHeader = "client_id:${AccountSession.getEnvironmentUrl()}"

            // The locale argument is fixed to "en_US" and does not follow AuthConfig.language.
            val response = api.sendOTPForCreateAccount(tokenHeader, clientIdHeader, phoneNumber, countryCode, "en_US")
            onSendCreateAccountOtpResponse(response)
        }
    }
}
