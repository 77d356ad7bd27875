/*
 * Drives an account sign-up form. It wires focus, text, checkbox and click listeners, validates
 * each field as the user types or leaves it, and enables the submit button only when every check
 * passes. Validation results are kept on the views themselves, as the error text of each layout
 * and the colour of the password rules text, and updateSubmitState reads them back, so validators
 * must run before it. Availability checks and account creation go to a shared LoginViewModel,
 * whose numeric message codes return through one observer that hides the progress indicator and
 * updates the form. Terms and privacy links open in an embedded web view through PolicySpan.
 */
package com.dratetia.auth.createaccount.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.dratetia.auth.createaccount.model.CountriesList
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.dialog.OfflineModeFragment
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.auth.AccountSession
import com.dratetia.auth.utils.PhoneUtils
import com.dratetia.auth.utils.SimpleTextWatcher
import com.dratetia.auth.utils.ViewUtils2
import com.dratetia.etext.R
import kotlinx.android.synthetic.main.auth_create_account_fragment.*

class CreateAccountFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener {

    // Obtained from the activity's ViewModelProvider, so the instance is shared with other
    // fragments of the same activity. It is assigned in onActivityCreated before any observer or
    // listener that uses it is attached.
    private lateinit var viewModel: LoginViewModel
    // These three flags are recomputed by the password watcher on every change. validatePassword
    // and the watcher's afterTextChanged read them, so they hold false until the password has been
    // typed into at least once.
    private var hasMinLength = false
    private var hasUppercase = false
    private var hasDigit = false
    // Filled by loadCountries from a raw JSON resource. The spinner listener indexes into it by
    // position, so it must be assigned before any selection event fires.
    private lateinit var countriesList: CountriesList
    private var countrySelected = false
    private var accountCreated = false
    // Used with containsMatchIn, so one digit anywhere is enough: "Abcdefg1" sets hasDigit.
    private val digitRegex = Regex("\\d")
    // With containsMatchIn, any ASCII capital A to Z matches, e.g. "abcD"; accented capitals do
    // not.
    private val uppercaseRegex = Regex(".*[A-Z].*")

    // True when the latest availability request came from applyEmailAsUsername. The observer shows
    // the duplicate dialog for code 112 only while this is true. checkUserNameAvailability,
    // unchecking the checkbox and code 115 set it back to false.
    private var usernameFromEmail = true


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auth_create_account_fragment, container, false)
    }


    // The order of these calls matters. The view model must exist before observeViewModel, and
    // loadCountries comes last because setting the spinner adapter can fire an initial
    // onItemSelected for position 0, which needs countriesList already assigned.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ViewUtils2.setupToolbar(this, getString(R.string.auth_label_create_account))
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        updateRoleVisibility()
        setupListeners()
        observeViewModel()
        setupPasswordWatchers()
        setupTermsText()
        loadCountries();
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupListeners() {
        first_name.onFocusChangeListener = this
        last_name.onFocusChangeListener = this
        confirm_email_address.onFocusChangeListener = this
        email_address.onFocusChangeListener = this
        user_name.onFocusChangeListener = this
        password.onFocusChangeListener = this

        agreeTermsCheck.setOnCheckedChangeListener(createAgreeTermsListener())
        create_account.setOnClickListener(this)
        country_code_spinner.setOnClickListener(this)
        country_code.setOnClickListener(this)
        country_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // Copies the chosen entry's country name, not a dialling code, into country_code,
                // then re-evaluates the button. updateSubmitState keeps the button disabled while
                // this text reads exactly "Country".
                country_code?.setText(countriesList.createAccountCountries.get(pos).countryName)
                updateSubmitState()
                countrySelected = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Email as Username listener
        emailAsUsername.setOnCheckedChangeListener(createEmailAsUsernameListener())

    }

    private fun observeViewModel() {
        // Every code first hides the progress indicator, because each request path shows it before
        // calling the view model. Codes not listed here are ignored.
        viewModel.getMessageCodes().observe(viewLifecycleOwner, Observer { code ->
            hideProgress()
            when (code) {
                106 -> {
                    showCustomToast(Toast(context))
                }

                102 -> {
                    ViewUtils2.logDebug("Account", "Email Not Found")
                }

                100 -> {
                    ViewUtils2.logDebug("Account", "Email Available")
                }

                109 -> {
                    ViewUtils2.logDebug("Account", "Offline")
                    ViewUtils2.showDialog(this, OfflineModeFragment(), "offline_dialog")
                }

                111 -> {
                    ViewUtils2.logDebug("Account", "Failure")
                }

                101 -> {
                    ViewUtils2.logDebug("Account", "Email is Invalide")
                }

                112 -> {
                    Log.d("Account", "Email is Duplicate");
                    // A plain username check sets usernameFromEmail to false, so a 112 that
                    // follows it is only logged and no dialog is shown.
                    if (usernameFromEmail) {
                        ViewUtils2.showDialog(this, DuplicateEmailDialog(), "duplicate_email");
                    }
                }

                114 -> {
                    // The layout error set here makes updateSubmitState keep the button disabled
                    // until a later validation clears it.
                    username_layout.error = getString(R.string.auth_username_exist)
                    accountCreated = false
                }

                115 -> {
                    accountCreated = true
                    usernameFromEmail = false
                }

                113 -> {
                    ViewUtils2.logDebug("Account", "Error in Service")
                }

                // This is the counterpart of code 116 sent by PolicySpan: it hides the web view
                // and restores the toolbar title that the span replaced.
                117 -> {
                    // Close the policy web view
                    auth_web_view.visibility = View.GONE
                    ViewUtils2.setupToolbar(this, getString(R.string.auth_label_create_account))
                }
            }

        })
    }

    private fun updateRoleVisibility() {
        // Evaluated once during setup, so a later change in AccountSession.isAutoRefresh() does
        // not show or hide the role section.
        if (AccountSession.isAutoRefresh()) {
            role_layout.visibility = View.VISIBLE
        } else role_layout.visibility = View.GONE
    }


    // getText keeps the string's annotation markup, which getString would strip. The cast assumes
    // the resource contains markup; a plain resource comes back as a String and the cast throws.
    // The context check skips everything when the fragment is detached.
    private fun setupTermsText() {
        context?.let {
            val text = getText(R.string.auth_terms_policy) as SpannedString
            // Annotation ranges are read from the immutable original. New spans are set on a
            // SpannableString copy because SpannedString cannot be changed.
            val annotationUrlSpans = text.getSpans(0, text.length, Annotation::class.java)
            val spannableString = SpannableString(text)

            val span = PolicySpanSetter(spannableString, text, this)

            for (annotation in annotationUrlSpans) {
                // Only policy annotations with the value "terms_of_use" or "privacy" become links;
                // any other value stays plain text.
                if (annotation.key == "policy") {
                    when (annotation.value) {
                        "terms_of_use" -> {
                            span.addPolicySpan(
                                annotation,
                                getString(R.string.auth_terms_of_use),
                                AccountSession.getEnvironmentWebUrl()
                            )
                        }
                        "privacy" -> {
                            span.addPolicySpan(
                                annotation,
                                getString(R.string.auth_privacy_policy),
                                AccountSession.getEnvironmentSecureUrl()
                            )
                        }
                    }
                }

            }
            agreeTerms_text.apply {
                this.text = spannableString
                // Without LinkMovementMethod, the TextView does not pass taps to
                // ClickableSpan.onClick.
                movementMethod = LinkMovementMethod.getInstance()
            }


        }

    }


    // On tap it posts code 116, titles the toolbar with the category, and loads url in the web
    // view shown over the form; the observer's code 117 reverses this. It is an inner class so it
    // can reach the fragment's views and viewModel.
    inner class PolicySpan(private val category: String, private val url: String?) : ClickableSpan() {
        override fun onClick(widget: View) {
            viewModel.setMessageCode(116)
            ViewUtils2.setupToolbar(this@CreateAccountFragment, category)
            auth_web_view.apply {
                visibility = View.VISIBLE
                webViewClient = AuthWebViewClient()
            }
            auth_web_view.loadUrl(url)
        }
    }


    inner class AuthWebViewClient : WebViewClient() {
        /**
         * Returning true after loading the link in the same view keeps navigation inside the
         * embedded web view instead of passing it to the system.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: String?): Boolean {
            view?.loadUrl(request)
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The progress indicator shared with form requests also covers page loads. Each page
            // start shows it and each finish or SSL error hides it.
            showProgress()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideProgress()
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            super.onReceivedSslError(view, handler, error)
            hideProgress()
        }

    }

    // Inflates auth_custom_toast and uses it as the toast's view. This needs an attached fragment
    // whose context is an Activity; otherwise the casts fail.
    private fun showCustomToast(toast: Toast) {
        val inflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(
            R.layout.auth_custom_toast,
            (context as Activity).findViewById<ViewGroup>(R.id.account_created_success_layout)
        )
        // The offset puts the toast 30 pixels below the top edge.
        toast.setGravity(Gravity.TOP, 0, 30)
        toast.duration = Toast.LENGTH_LONG
        toast.view = layout
        toast.show()
    }


    // Stops at the first empty field, which showValidationError marks. Otherwise it builds
    // CreateAccount from the form plus fixed role, organisation and active values, shows progress
    // and hands the request to the view model. The result arrives as a message code in
    // observeViewModel.
    private fun submitForm() {

        // The array order must match the indexes in showValidationError (0 first name through 6
        // confirm password); reordering one without the other shows the wrong error.
        val fields = arrayOf(
            first_name,
            last_name,
            email_address,
            confirm_email_address,
            user_name,
            password,
            confirm_password
        )

        if(!validateRequiredFields(fields))
            return

        // At this point, all fields are non-empty
        // Proceed with the account creation process
        val firstNameStr = first_name.text.toString()
        val lastNameStr = last_name.text.toString()
        val emailStr = email_address.text.toString()
        val userNameStr = user_name.text.toString()
        val passwordStr = password.text.toString()
        // Role, organisation and active flag are not read from the form; every request carries
        // these values.
        val roleStr = "self_identified_instructor"
        val orgIDStr = "ExampleOrg"
        val activeStr = false
        val countryCode = country_code.text.toString()
        val accountData = CreateAccount(
            firstNameStr, lastNameStr,
            emailStr, userNameStr,
            passwordStr, roleStr, orgIDStr, activeStr, countryCode
        )
        showProgress()
        viewModel.createAccount(accountData)
    }

    // A single indicator is shared by all request paths; any message code, page finish or SSL
    // error hides it again.
    private fun showProgress() {
        createAccountProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        createAccountProgress.visibility = View.GONE
    }


    // Reads the raw countries_list JSON, parses it with Gson into CountriesList and gives its
    // createAccountCountries to the spinner. Nothing happens if there is no context or
    // readAsString returns null; malformed JSON makes Gson throw.
    private fun loadCountries() {
        context?.let { ctx ->
            ctx.resources?.let { res ->
                val inputStream = res.openRawResource(R.raw.countries_list)
                val jsonString: String? = PhoneUtils.readAsString(inputStream)
                jsonString?.let {
                    val gson = Gson()
                    countriesList = gson.fromJson(it, CountriesList::class.java)
                    // This local shadows the field; from here on, countriesList means the inner
                    // list.
                    val countriesList = countriesList.createAccountCountries

                    val adapter = CountryAdapter(ctx, countriesList)
                    country_spinner?.adapter = adapter
                }
            }
        }

    }

    // Clears every layout error, then sets only the one for field, so at most one required-field
    // message shows. Passing -1 only clears. Clearing also removes format and mismatch errors left
    // by the focus validators. Index 7 delegates to validateCountry.
    private fun showValidationError(field: Int) {
        // Clear all errors first
        first_name_layout.error = ""
        last_name_layout.error = ""
        email_layout.error = ""
        confirm_email_layout.error = ""
        username_layout.error = ""
        password_layout.error = ""
        confirm_password_layout.error = ""

        when (field) {
            0 -> {
                first_name_layout.error = getString(R.string.auth_first_name_required)
                first_name.isFocusable = true
            }

            1 -> last_name_layout.error = getString(R.string.auth_last_name_required)
            2 -> email_layout.error = getString(R.string.auth_email_address_required)
            3 -> confirm_email_layout.error =
                getString(R.string.auth_confirm_email_address_required)

            4 -> username_layout.error = getString(R.string.auth_username_required)
            5 -> {
                password_layout.error = getString(R.string.auth_password_required)
                password_rules.setTextColor(Color.RED)
            }

            6 -> confirm_password_layout.error = getString(R.string.auth_confirm_password_required)
            7 -> validateCountry()
        }
    }


    // Checks presence only, not format or matching. If first and last name are filled but email is
    // empty, it reports index 2 and returns false; if none is empty, it clears all errors with -1.
    private fun validateRequiredFields(fields: Array<TextInputEditText>): Boolean {
        for ((index, field) in fields.withIndex()) {
            if (field.text.isNullOrEmpty()) {
                showValidationError(index)
                return false
            }
        }
        showValidationError(-1);
        return true
    }


    // Sets or clears the email error from PhoneUtils.isValidEmail. Then, whatever that result, if
    // both email fields are equal it clears the confirm error and syncs the username. Two empty
    // fields also count as equal.
    private fun validateEmail() {
        // Perform email address validation logic
        val email = email_address.text
        if (email.isNullOrEmpty()) {
            email_layout.error = getString(R.string.auth_email_address_required)
        } else {
            val isValid = PhoneUtils.isValidEmail(email_address.text.toString())
            if (isValid) {
                email_layout.error = null
            } else {
                email_layout.error = getString(R.string.email_error_msg)
            }
        }

        val confirmEmail = confirm_email_address.text.toString()
        var isConfirmEmail = email_address.text.toString()
        if (confirmEmail == isConfirmEmail) {
            copyEmailToUserName()
            confirm_email_layout.error = null
        }


    }


    private fun validateUserName() {
        // Perform user name validation logic
        val userName = user_name.text
        // An empty name gets the required error. An invalid format gets the validation error. A
        // valid name starts the availability check only when the emails match and the field is
        // enabled, meaning it was typed by hand; otherwise the existing error is left as it was.
        if (userName?.isEmpty() == true) {
            username_layout.error = getString(R.string.auth_username_required)
        } else {

            val userNameStr = user_name.text.toString()
            val isValid = PhoneUtils.isValidUserName(userNameStr)
            if (isValid) {
                val email = email_address.text.toString()
                val confirmEmail = confirm_email_address.text.toString()

                if ((email == confirmEmail) && user_name.isEnabled) {
                    username_layout.error = null
                    checkUserNameAvailability()
                }
            } else {
                username_layout.error = getString(R.string.auth_user_name_validation)
            }
        }
    }

    // Checks run in order: empty, PhoneUtils format, contains the username, then the watcher
    // flags. The first failure turns the rules red and returns. Only the final branch turns them
    // black, which updateSubmitState requires.
    private fun validatePassword() {
        // Perform password validation logic
        val passwordText = password.text
        if (passwordText?.isEmpty() == true) {
            password_layout.error = getString(R.string.auth_password_required)
            password_rules.setTextColor(Color.RED)
            return
        }

        val passwordStr = password.text.toString()
        val isValid = PhoneUtils.isValidPassword(passwordStr)
        if (!isValid) {
            password_layout.error = getString(R.string.auth_password_validation)
            password_rules.setTextColor(Color.RED)
            return
        }

        // Get the username from the text field
        val usernameText = user_name.text
        if (usernameText?.isEmpty() != true) {
            // Check if the password contains the username
            val containsUsername =
                password.text.toString().contains(user_name.text.toString())
            if (containsUsername) {
                // Display an error message
                password_layout.error = getString(R.string.auth_password_contain_username)
                password_rules.setTextColor(Color.RED)
                return
            }
        }

        // Validate password requirements based on hasMinLength, hasUppercase, hasDigit
        if (!hasMinLength || !hasUppercase || !hasDigit) {
            password_rules.setTextColor(Color.RED)
        } else {
            if (password.text.toString() == confirm_password.text.toString()) {
                confirm_password_layout.error = null
                password_layout.error = null
                password_rules.setTextColor(Color.BLACK)
            } else {
                if (hasMinLength && hasUppercase && hasDigit) {
                    password_layout.error = null
                    password_rules.setTextColor(Color.BLACK)
                } else {
                    password_rules.setTextColor(Color.BLACK)
                    password_layout.error = null
                }
            }

        }
    }


    // Both email watchers call this on every keystroke. On a mismatch, a checked email-as-username
    // box empties and disables the username, so no stale email stays there. On a match, the error
    // clears and copyEmailToUserName re-syncs and may start an email check.
    private fun validateConfirmEmail() {
        val confirmEmailAddressText = confirm_email_address.text


        if (confirmEmailAddressText.isNullOrEmpty()) {
            confirm_email_layout.error = getString(R.string.auth_confirm_email_address_required)
        } else {
            val confirmEmail = confirm_email_address.text.toString()
            val email = email_address.text.toString()

            if (confirmEmail != email) {
                // Check if "email as username" checkbox is checked
                if (emailAsUsername.isChecked) {
                    user_name.text?.clear()
                    user_name.isEnabled = false
                }
                confirm_email_layout.error = getString(R.string.auth_email_address_does_not_match)
            } else {
                confirm_email_layout.error = null
                copyEmailToUserName()

            }

        }
    }

    // Repeats validatePassword's format and username checks on the confirmation, then compares it
    // with the password. It sets only the confirm error and never changes the rules colour.
    private fun validateConfirmPassword() {
        // Perform confirm password validation logic

        val confirmPassword = confirm_password.text
        if (confirmPassword?.isEmpty() == true) {
            confirm_password_layout.error = getString(R.string.auth_confirm_password_required)
        } else {
            // Perform password validation logic
            val confirmPasswordStr = confirm_password.text.toString()
            val isValid = PhoneUtils.isValidPassword(confirmPasswordStr)
            if (!isValid) {
                confirm_password_layout.error = getString(R.string.auth_password_validation)
                return
            }

            // Get the username from the text field
            val usernameText = user_name.text
            if (usernameText?.isEmpty() != true) {
                // Check if the password contains the username
                val containsUsername = confirm_password.text.toString()
                    .contains(user_name.text.toString())
                if (containsUsername) {
                    // Display an error message
                    confirm_password_layout.error =
                        getString(R.string.auth_password_contain_username)
                    return
                }
            }

            val confirmPasswordString = confirm_password.text.toString()
            val isPassword = password.text.toString()

            if (confirmPasswordString != isPassword) {
                confirm_password_layout.error = getString(R.string.auth_confirm_pass_error)
            } else {
                confirm_password_layout.error = null
            }
        }

    }

    // Sets the error only when the text is exactly "Country". Empty text passes here, although
    // updateSubmitState rejects it separately.
    private fun validateCountry() {
        val countryText = country_code.text


        if (countryText?.isEmpty() != true
            && country_code.text.toString() == "Country"
        ) {
            country_layout.error = getString(R.string.auth_country_required)
            return
        }
        country_layout.error = null
    }

    // Checks presence only; any non-empty text clears the error.
    private fun validateFirstName() {
        // Perform first name validation logic
        val firstName = first_name.text
        if (firstName.isNullOrEmpty()) {
            first_name_layout.error = getString(R.string.auth_first_name_required)
        } else {
            first_name_layout.error = null
        }
    }

    private fun validateLastName() {
        // Perform last name validation logic
        val lastName = last_name.text
        if (lastName.isNullOrEmpty()) {
            last_name_layout.error = getString(R.string.auth_last_name_required)
        } else {
            last_name_layout.error = null
        }
    }


    // A disabled username field is overwritten with the current email. applyEmailAsUsername then
    // does the same again if the checkbox is checked and starts the check.
    private fun copyEmailToUserName() {
        // Keep a disabled username field in sync with the email
        if (user_name.isEnabled.not()) {
            user_name.setText(email_address.text)
        }
        applyEmailAsUsername()
    }

    // Acts only while the checkbox is checked. It locks the username to the email, checks its
    // format, and if both email fields match, shows progress, sets usernameFromEmail and asks for
    // email availability rather than username availability. Because validateConfirmEmail reaches
    // it on every matching keystroke, one request can go out per keystroke.
    private fun applyEmailAsUsername() {
        // Check if "email as username" checkbox is checked
        if (emailAsUsername.isChecked.not())
            return

        user_name.isEnabled = false
        user_name.setText(email_address.text)

        // Check if username field is filled and valid
        val username = user_name.text
        if (username?.isEmpty() != true) {
            val usernameText = user_name.text.toString()
            val isValidUsername = PhoneUtils.isValidUserName(usernameText)
            if (!isValidUsername) {
                username_layout.error = getString(R.string.auth_user_name_validation)
                return
            }
        }

        // Check if username field is filled, then proceed with validation checks
        val usernameFilled = username?.isEmpty() != true
        if (usernameFilled) {
            val email = email_address.text.toString()
            val confirmEmail = confirm_email_address.text.toString()

            if (email == confirmEmail) {
                username_layout.error = null
                showProgress()
                usernameFromEmail = true
                viewModel.checkEmailAvailability(user_name.text.toString())
            }
        }
        // If the username field is not filled, do nothing here
    }


    // Re-evaluating on each toggle lets ticking the terms enable the button at once, and unticking
    // disable it.
    private fun createAgreeTermsListener(): CompoundButton.OnCheckedChangeListener {
        return object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                updateSubmitState()
            }

        }
    }


    // This function is used to enable or disable the submit button based on the status of the text fields
    // and password requirements
    private fun updateSubmitState() {
        val submitButton = create_account
        // This reads state left by the validators instead of validating again: the layout errors
        // and the password_rules colour. The button therefore stays disabled until
        // validatePassword has turned the rules black. Email and username emptiness are checked
        // only through their layout errors.
        submitButton.isEnabled =
            (!first_name.text.isNullOrEmpty() &&
                    !last_name.text.isNullOrEmpty() &&
                    first_name_layout.error.isNullOrEmpty() &&
                    last_name_layout.error.isNullOrEmpty() &&
                    email_layout.error.isNullOrEmpty() &&
                    confirm_email_layout.error.isNullOrEmpty() &&
                    username_layout.error.isNullOrEmpty() &&
                    password_layout.error.isNullOrEmpty() &&
                    password_rules.currentTextColor == Color.BLACK &&
                    confirm_password_layout.error.isNullOrEmpty() &&
                    password.text.toString() == confirm_password.text.toString() &&
                    !country_code.text.isNullOrEmpty() &&
                    country_code.text.toString() != "Country" &&
                    agreeTermsCheck.isChecked)
    }


    // Each paired watcher validates the other field only when that field already has text, so
    // typing in one field alone shows no mismatch error.
    private fun setupPasswordWatchers() {

        password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used in this implementation
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // "More than 7" means at least 8 characters: "Abcdefg1" (8) is true and
                    // "Abcdef1" (7) is false.
                    hasMinLength = it.length > 7
                    hasUppercase = uppercaseRegex.containsMatchIn(it)
                    hasDigit = digitRegex.containsMatchIn(it)

                    password_layout.isPasswordVisibilityToggleEnabled = it.length > 0

                    // Check if confirm password current text is empty or not
                    val confirmPassword = confirm_password.text
                    if (confirmPassword?.isEmpty() != true) {
                        validateConfirmPassword()
                        updateSubmitState()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

                // This runs after onTextChanged and can only disable the button, so it overrides
                // an enable from updateSubmitState whenever the flags fail.
                if (s?.isEmpty()!! || !hasMinLength || !hasUppercase || !hasDigit) {
                    // Password is empty or does not meet requirements, disable the submit button
                    create_account.isEnabled = false
                }
            }
        })


        confirm_password.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {

                    confirm_password_layout.isPasswordVisibilityToggleEnabled = it.length > 0
                    // Check if password current text is empty or not
                    val password = password.text
                    if (password?.isEmpty() != true) {
                        validateConfirmPassword()
                        updateSubmitState()
                    }
                }
            }
        })
        // Add watchers to email and confirm email fields to listen for changes
        email_address.addTextChangedListener(object : SimpleTextWatcher() {

            // A change in either email field revalidates the pair only when the other field has
            // text. Through validateConfirmEmail, this can reach applyEmailAsUsername on every
            // keystroke.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Check if confirm email current text is empty or not
                    val confirm_email_address = confirm_email_address.text
                    if (confirm_email_address?.isEmpty() != true) {
                        validateConfirmEmail()
                        updateSubmitState()
                    }
                }
            }
        })
        confirm_email_address.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Check if email current text is empty or not
                    val email_address = email_address.text
                    if (email_address?.isEmpty() != true) {
                        validateConfirmEmail()
                        updateSubmitState()
                    }
                }
            }
        })
    }


    private fun createEmailAsUsernameListener(): CompoundButton.OnCheckedChangeListener {
        return object : CompoundButton.OnCheckedChangeListener {
            /**
             * Unchecking unlocks the username, clears its text and error, and focuses it. Checking
             * copies the email in and runs checkUserNameAvailability, which sends a username check
             * with usernameFromEmail false, unlike applyEmailAsUsername's email check.
             */
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (!isChecked) {
                    // Let the user type a username when unchecked
                    user_name.isEnabled = true
                    user_name.text?.clear()  // Clear the existing text
                    user_name.requestFocus()  // Focus on the EditText
                    username_layout.error = null  // Clear any existing error
                    usernameFromEmail = false
                } else {
                    user_name.isEnabled = false
                    user_name.setText(email_address.text)
                    // Call the function only when checked
                    checkUserNameAvailability()
                }
            }
        }
    }

    // Does nothing for empty text, and for invalid text leaves any existing error in place.
    // Otherwise it clears the error, shows progress and requests a username check. Because
    // usernameFromEmail is set false, a 112 reply shows no dialog, and code 114 marks the name as
    // taken.
    private fun checkUserNameAvailability() {
        // Check if username field is empty
        if (user_name.text.isNullOrEmpty()) {
            return
        }

        val userNameStr = user_name.text.toString()
        val isValid = PhoneUtils.isValidUserName(userNameStr)
        if (isValid) {

            username_layout.error = null
            // Call the function to check username availability
            showProgress()
            usernameFromEmail = false
            viewModel.checkUserNameAvailability(user_name.text.toString())
        }
    }


    override fun onClick(v: View?) {
        // Both country views open the spinner's dropdown by clicking it.
        when (v?.id) {
            R.id.create_account -> submitForm()
            R.id.country_code, R.id.country_code_spinner -> {
                // Perform click on the spinner
                country_spinner.performClick()
            }


        }

    }

    // Losing focus runs that field's validator and then updateSubmitState, so the button reflects
    // the newest errors. Leaving confirm email starts the username availability check rather than
    // validateConfirmEmail. Gaining focus on the username applies email-as-username.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v == null)
            return

        when {
            !hasFocus -> {
                when (v.id) {
                    R.id.first_name -> validateFirstName()
                    R.id.last_name -> validateLastName()
                    R.id.email_address -> validateEmail()
                    R.id.confirm_email_address -> checkUserNameAvailability()
                    R.id.user_name -> validateUserName()
                    R.id.password -> validatePassword()
                    R.id.confirm_password -> validateConfirmPassword()
                    R.id.country_code -> validateCountry()
                }
                updateSubmitState()
            }

            v.id == R.id.user_name -> {
                applyEmailAsUsername()
            }

        }

    }


}
