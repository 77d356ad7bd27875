/*
 * Drives the password-reset screen. It shows an email path, a text-message path or a choice of
 * both, picked from the last status read from AccountSession. It checks input as the user types
 * and sends the request through the activity-scoped LoginViewModel. onActivityCreated wires things
 * in a fixed order: the layout first, then listeners and watchers, the observer, and finally
 * countries and the spinner adapter. Results come back as integer codes on the view model's
 * message LiveData, and the observer turns each code into an error, a toast, a dialog or the
 * switch to the sent-confirmation view. Nearly every method looks views up again through
 * requireView, so they must only run while the fragment's view exists.
 */
package com.dratetia.auth.signinhelp.view

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dratetia.auth.AccountSession
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.auth.NotificationPreference
import com.dratetia.auth.adapter.CountrySpinnerAdapter
import com.dratetia.auth.dialog.OfflineModeFragment
import com.dratetia.auth.signinhelp.model.Country
import com.dratetia.auth.utils.PhoneUtils
import com.dratetia.auth.utils.SimpleTextWatcher
import com.dratetia.auth.utils.ViewUtils2
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.etext.R

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * A Simple Fragment allowing Users to reset their password - uses the Users entered email address or phone number
 */
class ForgotPasswordFragment : Fragment(), View.OnClickListener, CountryCodeSpinner.SpinnerEventsListener {
    // The View Model containing all Login Related Data
    private lateinit var viewModel: LoginViewModel
    /**
     * Set in setupCountries to the first spinner entry; submitReset reads its countryCode, so it
     * must be assigned before a text-message reset can be sent.
     */
    private lateinit var selectedCountry: Country

    //List of Countries
    private val countries: ArrayList<Country> = ArrayList()

    /**
     * Read once when the fragment object is built, not when the view is made; setupLayoutForOption
     * compares it with the NotificationPreference codes, and a null or unmatched value gives the
     * two-option layout.
     */
    private val savedOption = AccountSession.getLastStatus()

    // We want a listener to check when the User Selects an Option
    private val radioListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        requireView().findViewById<TextInputEditText>(R.id.email_address).text?.clear()
        // Both fields are emptied on every switch, which also runs their text watchers and so
        // re-evaluates the submit button and clears stale errors.
        requireView().findViewById<TextInputEditText>(R.id.phone_number).text?.clear()


        // Any other checked id is ignored.
        if (checkedId == R.id.option_email_radio) {
            selectEmailOption()
        } else if (checkedId == R.id.option_text_msg_radio) {
            selectPhoneOption()
        }
    }

    /**
     * Adds one watcher per field. After every edit, each watcher decides whether the shared submit
     * button is enabled and clears that field's error, so an old error disappears as soon as the
     * user types.
     */
    private fun setupTextWatchers() {
        val emailField = requireView().findViewById<TextInputEditText>(R.id.email_address)
        emailField.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // The email path only checks length: four or more characters enable submit, so
                    // "a@b" (3 characters) keeps it disabled. A null Editable leaves the button as
                    // it was.
                    requireView().findViewById<MaterialButton>(R.id.submit_email_phone_number).isEnabled = it.length > 3
                }

                if (!requireView().findViewById<TextInputLayout>(R.id.emailContainer).error.isNullOrEmpty()) {
                    requireView().findViewById<TextInputLayout>(R.id.emailContainer).error = null
                }

                // Hide the Create Account Link if Shown when User Starts Typing Again
                if (requireView().findViewById<TextView>(R.id.createAccLinkText).visibility == View.VISIBLE) {
                    // The link is shown by message code 102; typing again hides it until a new
                    // result arrives.
                    ViewUtils2.setGone(requireView().findViewById<TextView>(R.id.createAccLinkText))
                }
            }
        })

        val phoneField = requireView().findViewById<TextInputEditText>(R.id.phone_number)
        phoneField.addTextChangedListener(object : SimpleTextWatcher() {
            private var isUpdating = false
            // The same field this watcher is attached to, held weakly so the watcher does not keep
            // the view alive; if the reference is cleared, cursor placement is simply skipped.
            private val phoneFieldRef = WeakReference(requireView().findViewById<TextInputEditText>(R.id.phone_number))
            // Caret start and full text captured in beforeTextChanged, used after the edit to tell
            // an insertion from a deletion.
            private var beforeStart = 0
            private var previousText = ""

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                beforeStart = start
                previousText = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {

                // Submit needs exactly 14 characters in the field, counting every character and
                // not only digits, plus a device that PhoneUtils reports can send SMS.
                requireView().findViewById<MaterialButton>(R.id.submit_email_phone_number).isEnabled =
                    (requireView().findViewById<TextInputEditText>(R.id.phone_number).text?.length == 14) &&
                        PhoneUtils.canSendSms(this@ForgotPasswordFragment.context)

                if (!requireView().findViewById<TextInputLayout>(R.id.mobileHintLayout).error.isNullOrEmpty()) {
                    requireView().findViewById<TextInputLayout>(R.id.mobileHintLayout).error =
                        null
                }
                // The guard stops the cursor logic from running again if this pass causes another
                // text change; the error clearing and button state above still run on every call.
                if (isUpdating) return
                isUpdating = true

                val start = beforeStart
                val before = previousText
                val newText = s.toString()
                // The caret target is computed from the length of PhoneUtils.formatPhoneNumber's
                // result, not from the raw text.
                val digits = PhoneUtils.formatPhoneNumber(s)

                // Insertion: the caret goes to the formatted length minus the characters that were
                // after the edit point. Example: old text of 8 characters, edit at 6, formatted
                // result of 10 characters gives 10 - (8 - 6) = 8. A negative value is clamped to
                // 0.
                if (newText.length > before.length) {
                    val diff = digits.length - (before.length - start)
                    phoneFieldRef.get()?.setSelection(if (diff < 0) 0 else diff)
                } else {
                    // Deletion: for formatted results longer than 3 characters the same
                    // subtraction uses the new text length; at 3 or fewer the caret goes to the
                    // end of the formatted result.
                    val diff = if (digits.length > 3) {
                        digits.length - (newText.length - start)
                    } else digits.length
                    var newDiff = diff
                    // Steps the caret back past non-digit characters so it sits right after a
                    // digit. For example, starting at 6, if indexes 5 and 4 hold non-digits and
                    // index 3 a digit, it ends at 4. It never goes below 0.
                    while (newDiff > 0 && !Character.isDigit(digits[newDiff - 1])) {
                        newDiff--
                    }
                    phoneFieldRef.get()?.setSelection(if (newDiff < 0) 0 else newDiff)
                }

                // Reset so the next user edit runs the cursor logic again.
                isUpdating = false
            }
        })
    }

    /**
     * Clones the current constraints and picks one of three setups from savedOption: email only,
     * text message only, or both behind radio buttons. The single-option setups hide the radio
     * group but still call a select method, because submitReset reads the hidden email radio
     * button to choose the channel.
     */
    private fun setupLayoutForOption() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.constraint_layout))

        when {
            (savedOption != null) && (savedOption == NotificationPreference.EMAIL_ON.code) -> {
                ViewUtils2.setAllGone(
                    requireView().findViewById<RadioGroup>(R.id.reset_password_options)
                )
                ViewUtils2.setAllVisible(
                    requireView().findViewById<ConstraintLayout>(R.id.reset_password_without_radioBtn),
                    requireView().findViewById<TextView>(R.id.option_email_or_text)
                )
                // Runs before setupListeners, so checking radio buttons here does not reach
                // radioListener.
                selectEmailOption()

                requireView().findViewById<TextView>(R.id.sub_title)
                    .setText(getString(R.string.auth_forgot_pwd_desc_email))
                requireView().findViewById<TextView>(R.id.option_email_or_text)
                    .setText(getString(R.string.auth_email))
            }

            (savedOption != null) && (savedOption == NotificationPreference.TEXT_MSG_ON.code) -> {
               ViewUtils2.setAllGone(
                   requireView().findViewById<RadioGroup>(R.id.reset_password_options)
               )

                ViewUtils2.setAllVisible(
                    requireView().findViewById<TextView>(R.id.option_email_or_text),
                    requireView().findViewById<ConstraintLayout>(R.id.reset_password_without_radioBtn)
                )
                // Blank text with a start padding of 30 gives the same look the hint gets when the
                // phone field is focused in setupMobileHintFocus.
                requireView().findViewById<TextInputEditText>(R.id.mobileHint).setText(" ")
                requireView().findViewById<TextInputEditText>(R.id.mobileHint).setPadding(
                    30,
                    requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingTop,
                    requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingRight,
                    requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingBottom
                )
                selectPhoneOption()


                // The spinner's top is tied to guideline1 here and to guideline2 in the two-option
                // layout; applyTo must follow for the change to take effect.
                constraintSet.connect(
                    requireView().findViewById<CountryCodeSpinner>(R.id.spinnerCountryCode).id,
                    ConstraintSet.TOP,
                    requireView().findViewById<Guideline>(R.id.guideline1).id,
                    ConstraintSet.BOTTOM, 0
                )
                constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.constraint_layout))

                requireView().findViewById<TextView>(R.id.sub_title)
                    .setText(getString(R.string.auth_forgot_pwd_desc_mobile))
                requireView().findViewById<TextView>(R.id.option_email_or_text)
                    .setText(getString(R.string.auth_reset_text_msg))
            }
            else -> {
                ViewUtils2.setAllGone(
                    requireView().findViewById<ConstraintLayout>(R.id.reset_password_without_radioBtn)
                )
                ViewUtils2.setAllVisible(
                    requireView().findViewById<RadioGroup>(R.id.reset_password_options)
                )

                constraintSet.connect(
                    requireView().findViewById<CountryCodeSpinner>(R.id.spinnerCountryCode).id,
                    ConstraintSet.TOP,
                    requireView().findViewById<Guideline>(R.id.guideline2).id,
                    ConstraintSet.BOTTOM,
                    0
                )
                constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.constraint_layout))
                // This branch calls neither select method, so which input shows first depends on
                // the layout's initial state until the user picks a radio button.
                requireView().findViewById<TextView>(R.id.sub_title)
                    .setText(getString(R.string.auth_forgot_pwd_desc_both))
            }
        }
    }

    /**
     * Fills createAccLinkText with the not-registered message, inserting the link text through the
     * format string. Only for a shared account does the tail become an underlined, tappable link
     * that asks the view model to open account creation.
     */
    private fun setupCreateAccountLink() {
        val helpLinkText = getString(R.string.email_not_registered_link)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.openCreateAccount()
            }
        }

        requireView().findViewById<TextView>(R.id.createAccLinkText).setText(getString(R.string.email_not_registered_msg, helpLinkText))

        if (AccountSession.isSharedAccount()) {
            // The span ends one before the text's end and starts link-length characters earlier.
            // Example: a 40-character message with a 12-character link text gives the range 27 to
            // 39.
            val endPos = requireView().findViewById<TextView>(R.id.createAccLinkText).length() - 1
            val startPos = (endPos - helpLinkText.length)

            val spannable = SpannableString(requireView().findViewById<TextView>(R.id.createAccLinkText).text)
            spannable.setSpan(UnderlineSpan(), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannable.setSpan(clickableSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.createAccLinkText).setText(spannable)
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            requireView().findViewById<TextView>(R.id.createAccLinkText).movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Builds the confirmation message around the entered email and makes a fixed range of it a
     * link back to the form.
     */
    private fun setupEmailSentMessage() {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                clearEmailAndReturn()
            }
        }

        // Read here while the field is still filled; the link's handler clears it later.
        val email = requireView().findViewById<TextInputEditText>(R.id.email_address).text.toString()
        val fullText = getString(R.string.auth_email_sent_subtitle).format(email)

        // Helper function for localized link position
        fun getLinkPosition(): Pair<Int, Int> {
            // Offsets are fixed pairs chosen by the default locale's language. French also checks
            // for country CA, and any language not listed uses the last pair.
            val locale = Locale.getDefault()
            return when (locale.language) {
                "de" -> Pair(81, 104) // German
                "es" -> Pair(78, 94) // Spanish
                "fr" -> if (locale.country == "CA") Pair(81, 90) else Pair(84, 102) // French (Canada or other)
                "it" -> Pair(67, 74) // Italian
                "zh" -> Pair(24, 26) // Chinese
                "tr" -> Pair(58, 69) // Turkish
                "nl" -> Pair(66, 86) // Dutch
                else -> Pair(55, 64) // English (default)
            }
        }

        val spannable = SpannableString(fullText)
        val (linkStart, linkEnd) = getLinkPosition()

        // Both spans share one range, so the underline marks exactly what is tappable.
        spannable.setSpan(UnderlineSpan(), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(clickableSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.resetMessage).setText(spannable)
        requireView().findViewById<TextView>(R.id.resetMessage).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * While the phone field is focused, mobileHint shows blank text with a start padding of 30.
     * When focus leaves an empty phone field, the hint text is emptied and the earlier padding
     * comes back. If digits were entered, the focused look stays.
     */
    private fun setupMobileHintFocus() {
        // Captured once, when this runs after setupLayoutForOption; in the text-message layout the
        // padding is already 30 at that point, so 30 is what gets restored.
        val hintPaddingStart = requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingLeft
        requireView().findViewById<TextInputEditText>(R.id.phone_number).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<TextInputEditText>(R.id.mobileHint).setText(" ")
                requireView().findViewById<TextInputEditText>(R.id.mobileHint).setPadding(
                    30,
                    requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingTop,
                    requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingRight,
                    requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingBottom
                )
            } else {

                val phoneNumber = requireView().findViewById<TextInputEditText>(R.id.phone_number).text.toString()

                if (phoneNumber == "") {
                    requireView().findViewById<TextInputEditText>(R.id.mobileHint).setText("")
                    requireView().findViewById<TextInputEditText>(R.id.mobileHint).setPadding(
                        hintPaddingStart,
                        requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingTop,
                        requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingRight,
                        requireView().findViewById<TextInputEditText>(R.id.mobileHint).paddingBottom
                    )
                }
            }
        }
    }

    /**
     * Builds the spinner list: selectedCountry first, then separate US and Canada entries, all
     * three using the same extension code string. Must run before setupCountrySpinner hands the
     * list to the adapter, and before any text-message submit.
     */
    private fun setupCountries(){
        // Add the Selected Country
        selectedCountry = Country(
            getString(R.string.country_united_states),
            getString(R.string.auth_extension_code)
        )

        // Default country entries (US & CA)
        val us = Country(
            getString(R.string.country_united_states),
            getString(R.string.auth_extension_code)
        )
        val ca = Country(
            getString(R.string.country_canada),
            getString(R.string.auth_extension_code)
        )

        countries.run {
            add(selectedCountry)
            add(us)
            add(ca)
        }
    }

    /**
     * Shows the progress bar, hides the keyboard, then sends the reset through one channel; the
     * observer hides the progress bar again when any message code arrives.
     */
    private fun submitReset() {
        // Display Progress Bar once 'Reset' Button is Clicked
        ViewUtils2.setVisible(requireView().findViewById<View>(R.id.resetEmailProgress))

        ViewUtils2.hideKeyboard(activity)

        // Send Password Reset Via Email if the Email Radio Button is Selected
        if (requireView().findViewById<RadioButton>(R.id.option_email_radio).isChecked) {
            // The channel comes from the email radio button even when the radio group is hidden;
            // the select methods keep it in step with the input that is shown.
            viewModel.sendEmailForPasswordReset(requireView().findViewById<TextInputEditText>(R.id.email_address).text.toString())

        // Otherwise Send Password Reset Via Text Msg
        } else {
            val countryCode = selectedCountry.countryCode

            viewModel.sendResetPasswordOtp(countryCode, requireView().findViewById<TextInputEditText>(R.id.phone_number).text.toString())
        }
    }

    /**
     * Returns from the confirmation view to the form with the email cleared. Code -1 matches no
     * case in the observer, which then only hides the progress bar.
     */
    private fun clearEmailAndReturn() {
        requireView().findViewById<TextInputEditText>(R.id.email_address).text?.clear()
        requireView().findViewById<TextInputLayout>(R.id.emailContainer).error = ""

        // Go back to initial Forgot Password Screen
        ViewUtils2.setGone(requireView().findViewById<View>(R.id.auth_reset_success))
        ViewUtils2.setVisible(requireView().findViewById<ConstraintLayout>(R.id.constraint_layout))
        viewModel.setMessageCode(-1)
    }

    /**
     * All three spinner parts route to onClick so a tap on any of them opens the spinner; submit
     * and return to sign-in also go through onClick.
     */
    private fun setupListeners() {
        requireView().findViewById<TextView>(R.id.spinner_text)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.spinner_image).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.spinner_layout).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.submit_email_phone_number).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.returnToSignIn).setOnClickListener(this)
        requireView().findViewById<RadioGroup>(R.id.reset_password_options).setOnCheckedChangeListener(radioListener)
        requireView().findViewById<CountryCodeSpinner>(R.id.spinnerCountryCode).setSpinnerEventsListener(this)
    }

    /**
     * Observes with viewLifecycleOwner so updates stop when the view is destroyed. Codes 101 and
     * 103 set field errors, 102 shows the create-account link, 109 opens the offline dialog, 110
     * switches to the confirmation view and 125 returns to the form; any other code only hides the
     * progress bar.
     */
    private fun observeViewModel() {
        viewModel.getMessageCodes().observe(viewLifecycleOwner, Observer<Int> { code ->
            when (code) {
                100 -> {
                    Toast.makeText(activity, "Success", Toast.LENGTH_LONG).show()
                }
                101 -> {
                    requireView().findViewById<TextInputLayout>(R.id.emailContainer).error = getString(R.string.invalid_email_msg)
                }
                102 -> {
                    ViewUtils2.setVisible(requireView().findViewById<TextView>(R.id.createAccLinkText))
                    setupCreateAccountLink()
                }
                103 -> {
                    requireView().findViewById<TextInputLayout>(R.id.mobileHintLayout).error = getString(R.string.auth_invalid_phone)
                }
                107 -> {
                    Toast.makeText(activity, "InvalidatePhone", Toast.LENGTH_LONG).show()
                }
                109 -> {
                    val offlineMode = OfflineModeFragment.newInstance(
                        getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn)
                    )
                    ViewUtils2.showDialog(this, offlineMode, OFFLINE_MODE_TAG)
                }
                110 -> {
                    ViewUtils2.setVisible(requireView().findViewById<View>(R.id.auth_reset_success))
                    // setupEmailSentMessage reads the email field, which is still filled at this
                    // point.
                    setupEmailSentMessage()

                    ViewUtils2.setGone(requireView().findViewById<ConstraintLayout>(R.id.constraint_layout))

                }

                125 -> {
                    clearEmailAndReturn()
                }


            }
            // Hide Progress bar after View gets updated
            ViewUtils2.setGone(requireView().findViewById<View>(R.id.resetEmailProgress))
        })
    }

    /**
     * Runs only when a context is present. The adapter gets the countries list filled by
     * setupCountries, so the call order in onActivityCreated matters.
     */
    private fun setupCountrySpinner(){
        // Setup the CountrySpinner Adapter
        context?.let { ctx ->
            val adapter = CountrySpinnerAdapter(ctx, countries)
            requireView().findViewById<Spinner>(R.id.spinnerCountryCode)?.adapter = adapter
        }
    }

    /**
     * Shows the email input and hides the phone layout, bolds the chosen radio button and focuses
     * the field. It disables submit until the email watcher sees enough text, resets the spinner
     * arrow, and checks the email radio button that submitReset relies on.
     */
    private fun selectEmailOption(){
        ViewUtils2.setVisible(requireView().findViewById<TextInputLayout>(R.id.emailContainer))
        ViewUtils2.setGone(requireView().findViewById<ConstraintLayout>(R.id.phone_layout))
        requireView().findViewById<RadioButton>(R.id.option_email_radio).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.option_text_msg_radio).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<TextInputEditText>(R.id.email_address).requestFocus()
        requireView().findViewById<MaterialButton>(R.id.submit_email_phone_number).isEnabled = false
        requireView().findViewById<MaterialButton>(R.id.submit_email_phone_number).text =
            getString(R.string.auth_send_email)
        ViewUtils2.setAllGone(requireView().findViewById<TextView>(R.id.phone_data_cost))
        requireView().findViewById<ImageView>(R.id.spinner_image).setBackgroundResource(R.drawable.auth_drop_down_spinner)
        requireView().findViewById<RadioButton>(R.id.option_email_radio).isChecked = true
        requireView().findViewById<RadioButton>(R.id.option_text_msg_radio).isChecked = false
    }

    /**
     * Mirror of selectEmailOption for the text-message path; it also shows the data-cost note and
     * relabels submit for sending a verification.
     */
    private fun selectPhoneOption(){
        ViewUtils2.setGone(requireView().findViewById<TextInputLayout>(R.id.emailContainer))
        ViewUtils2.setVisible(requireView().findViewById<ConstraintLayout>(R.id.phone_layout))
        requireView().findViewById<RadioButton>(R.id.option_text_msg_radio).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.option_email_radio).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<TextInputEditText>(R.id.phone_number).requestFocus()
        requireView().findViewById<MaterialButton>(R.id.submit_email_phone_number).isEnabled = false
        requireView().findViewById<MaterialButton>(R.id.submit_email_phone_number).text =
            getString(R.string.auth_send_verification)
        ViewUtils2.setAllVisible(requireView().findViewById<TextView>(R.id.phone_data_cost))
        requireView().findViewById<RadioButton>(R.id.option_email_radio).isChecked = false
        requireView().findViewById<RadioButton>(R.id.option_text_msg_radio).isChecked = true
    }

    /**
     * Spinner taps flip the arrow up and open the dropdown; onSpinnerClosed flips it back. The
     * return button asks the view model for navigation state 1 and clears the message code to -1.
     */
    override fun onClick(view: View?) {
        when {
            view == requireView().findViewById<ImageView>(R.id.spinner_image) ||
            view == requireView().findViewById<TextView>(R.id.spinner_text) ||
            view == requireView().findViewById<RelativeLayout>(R.id.spinner_layout) -> {
                requireView().findViewById<ImageView>(R.id.spinner_image).setBackgroundResource(R.drawable.auth_arrow_up)
                requireView().findViewById<CountryCodeSpinner>(R.id.spinnerCountryCode).performClick()
            }
            view == requireView().findViewById<MaterialButton>(R.id.submit_email_phone_number) -> {
                submitReset()
            }
            view == requireView().findViewById<MaterialButton>(R.id.returnToSignIn) -> {
                // Return to Login Page
                viewModel.setNavigationState(1)
                viewModel.setMessageCode(-1)
            }
        }
    }
    override fun onSpinnerClosed(spin: Spinner?) {
        requireView().findViewById<ImageView>(R.id.spinner_image).setBackgroundResource(R.drawable.auth_drop_down_spinner)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the fragment system adds the view itself.
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }


    companion object {
        private const val OFFLINE_MODE_TAG = "offline_dialog"
    }

    /**
     * All setup happens here, after the view exists. The activity must be an
     * AuthenticationActivity, and the view model is scoped to the activity, not to this fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AuthenticationActivity).run{
            ViewUtils2.setVisible(findViewById<View>(R.id.tool_bar))
            ViewUtils2.setupToolbar(this@ForgotPasswordFragment, getString(R.string.auth_sign_in_help))
        }

        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

        // Order matters: the layout comes before the listeners so setup checks skip radioListener,
        // viewModel is set before the observer, and countries are built before the spinner
        // adapter.
        setupLayoutForOption()
        setupListeners()
        setupTextWatchers()
        observeViewModel()
        setupMobileHintFocus()
        setupCountries()
        setupCountrySpinner()

    }

}
