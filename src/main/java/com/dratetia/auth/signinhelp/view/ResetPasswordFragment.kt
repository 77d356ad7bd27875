/*
 * Lets the user set a new password for the account chosen earlier and reports the result. Each
 * edit of the password field updates three rule flags in onTextChanged, and afterTextChanged then
 * uses them to mark each rule, enable the confirmation field and enable the change button only
 * when both entries match. The change button shows a progress view and hands both entries to the
 * activity-scoped LoginViewModel; the observer of its message codes hides that view and shows a
 * success layout, a toast or an offline dialog. Views are looked up through requireView() each
 * time they are used.
 */
package com.dratetia.auth.signinhelp.view

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dratetia.auth.dialog.OfflineModeFragment
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.auth.utils.SimpleTextWatcher
import com.dratetia.auth.utils.gone
import com.dratetia.auth.utils.hide
import com.dratetia.auth.utils.ViewUtils2
import com.dratetia.auth.utils.visible
import com.dratetia.etext.R

class ResetPasswordFragment : Fragment() {

    private lateinit var viewModel: LoginViewModel
    /**
     * Set in the password watcher's onTextChanged and read in its afterTextChanged; TextWatcher
     * calls onTextChanged before afterTextChanged for each edit, so the flags match the current
     * text when read. They are only recomputed while the text is non-empty, so clearing the field
     * leaves their previous values.
     */
    private var hasMinLength = false
    private var hasUpperCase = false
    private var hasDigit = false

    private val digitPattern = Regex("\\d")
    /**
     * Used with contains, so one ASCII letter A to Z anywhere counts; for "abc1" hasDigit is true,
     * hasUpperCase is false, and length 4 leaves hasMinLength false.
     */
    private val upperCasePattern = Regex(".*[A-Z].*")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.auth_reset_password, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Shared with the activity, so the account stored by AccountsFragment is visible here
        // through getAccountInfo.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

        // 1. Initial Setup
        initViews()
        setupButtons()
        setupPasswordWatchers()
        observeResetResult()
    }

    /**
     * Shows whether a password rule is met: enables its icon and uses a medium typeface for its text.
     */
    private fun updateRuleView(icon: ImageView, text: TextView, isValid: Boolean) {
        icon.isEnabled = isValid
        text.typeface = if (isValid) {
            Typeface.create("sans-serif-medium", Typeface.NORMAL)
        } else {
            Typeface.create("sans-serif", Typeface.NORMAL)
        }
    }

    /**
     * Removes any spaces typed into the given field.
     */
    private fun stripSpaces(s: Editable?, editText: TextInputEditText) {
        // Calling setText from inside afterTextChanged fires the same watcher again; that second
        // pass finds no spaces and stops, so it does not loop. Only the space character is
        // removed: "ab c" becomes "abc" with the cursor at 3.
        val original = s.toString()
        val cleaned = original.replace(" ", "")
        if (original != cleaned) {
            editText.setText(cleaned)
            editText.setSelection(cleaned.length)
        }
    }

    private fun initViews() {
        ViewUtils2.setupToolbar(this, getString(R.string.reset_password))
        val userName = requireView().findViewById<TextView>(R.id.txtUserName)
        userName.text = viewModel.getAccountInfo().userName

        val password_rule1_state = requireView().findViewById<ImageView>(R.id.password_rule1_state)
        // All three rule icons start disabled, matching an empty password field.
        password_rule1_state.isEnabled = false
        val password_rule2_state = requireView().findViewById<ImageView>(R.id.password_rule2_state)
        password_rule2_state.isEnabled = false
        val password_rule3_state = requireView().findViewById<ImageView>(R.id.password_rule3_state)
        password_rule3_state.isEnabled = false
    }

    private fun setupButtons() {
        val change_password = requireView().findViewById<MaterialButton>(R.id.change_password)
        change_password.setOnClickListener {
            (requireView().findViewById<View>(R.id.resetPasswordProgress)).visible()

            ViewUtils2.hideKeyboard(activity)
            val password_text = requireView().findViewById<TextInputEditText>(R.id.password_text)
            val confirm_password_text = requireView().findViewById<TextInputEditText>(R.id.confirm_password_text)
            // Both entries are passed as typed; the outcome arrives later as a message code
            // through getMessageCodes, and until then the progress view shown above stays visible.
            viewModel.createNewPassword(password_text?.text.toString(), confirm_password_text?.text.toString())
        }

        val btnSignIn = requireView().findViewById<MaterialButton>(R.id.btnSignIn)
        btnSignIn.setOnClickListener {
            // Sets the same navigation value as the sign-in link on the account list screen.
            viewModel.setNavigationState(1)
        }
    }

    private fun observeResetResult() {
        // Observed with viewLifecycleOwner, so the observer is removed when this view is
        // destroyed.
        viewModel.getMessageCodes().observe(viewLifecycleOwner) { messageId ->
            (requireView().findViewById<View>(R.id.resetPasswordProgress)).hide()
            // The progress view is hidden for every code, including codes not listed below, which
            // change nothing else.
            when (messageId) {
                // 118 swaps the form for the success layout within this screen, without changing
                // the navigation state.
                118 -> {
                    // Logic for success view
                    val lytMain = requireView().findViewById<ScrollView>(R.id.lytMain)
                    lytMain.gone()

                    val lytSuccessfull = requireView().findViewById<View>(R.id.lytSuccessfull)
                    lytSuccessfull.visible()
                }
                119 -> Toast.makeText(activity, "Password rest failed", Toast.LENGTH_LONG).show()
                109 -> {
                    val bookList = getString(R.string.http_network_error)
                    val message = getString(R.string.http_check_network_conn)
                    // Shows OfflineModeFragment built from the two network-error strings, under
                    // the tag offline_dialog.
                    val dialogFragement = OfflineModeFragment.newInstance(bookList, message)
                    ViewUtils2.showDialog(this, dialogFragement, "offline_dialog")
                }
            }
        }
    }

    private fun setupPasswordWatchers() {
        // The try only covers attaching the watchers; exceptions thrown later inside the callbacks
        // happen outside it. If a lookup here throws, the stack trace is printed and any watcher
        // not yet attached stays missing.
        try {
            val password_text = requireView().findViewById<TextInputEditText>(R.id.password_text)
            password_text.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    stripSpaces(s, requireView().findViewById<TextInputEditText>(R.id.password_text))

                    updateRuleView(requireView().findViewById<ImageView>(R.id.password_rule1_state), requireView().findViewById<TextView>(R.id.password_rule1), hasMinLength)
                    updateRuleView(requireView().findViewById<ImageView>(R.id.password_rule2_state), requireView().findViewById<TextView>(R.id.password_rule2), hasUpperCase)
                    updateRuleView(requireView().findViewById<ImageView>(R.id.password_rule3_state), requireView().findViewById<TextView>(R.id.password_rule3), hasDigit)

                    // For example "Abcdefg1" has 8 characters, an uppercase A and a digit, so all
                    // three flags and isPasswordValid are true.
                    val isPasswordValid = hasDigit && hasUpperCase && hasMinLength

                    // The confirmation field is only usable once the password meets every rule
                    val confirmPasswordText = requireView().findViewById<TextInputEditText>(R.id.confirm_password_text)
                    confirmPasswordText.isEnabled = isPasswordValid

                    if (isPasswordValid) {
                        requireView().findViewById<TextView>(R.id.bottomErrorMessage).gone()
                        // The button also needs the confirmation field to hold exactly the same
                        // non-empty text, so editing the password after confirming disables it
                        // until both match again.
                        requireView().findViewById<MaterialButton>(R.id.change_password).isEnabled = (s.toString().isNotEmpty() && confirmPasswordText.text.toString() == s.toString())
                    } else {
                        requireView().findViewById<TextView>(R.id.bottomErrorMessage).visible()
                        requireView().findViewById<TextView>(R.id.bottomErrorMessage).text = getString(R.string.password_doesnt_match_criteria)
                        // isPasswordValid is false in this branch, so both the button and the
                        // confirmation field end up disabled.
                        requireView().findViewById<MaterialButton>(R.id.change_password).isEnabled=isPasswordValid
                        confirmPasswordText.isEnabled=isPasswordValid
                    }
                }

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    if (sequence.toString().isNotEmpty()) {

                        hasDigit = sequence?.contains(digitPattern) ?: false
                        hasUpperCase = sequence?.contains(upperCasePattern) ?: false
                        hasMinLength = (sequence?.length ?: 0) >= 8

                        // Enable toggle only when we have text
                        val passwordContainer = requireView().findViewById<TextInputLayout>(R.id.password_container)
                        // Inside the non-empty branch the length is always above zero, so this
                        // enables the toggle; clearing the field never reaches this call.
                        passwordContainer.setPasswordVisibilityToggleEnabled((sequence?.length ?: 0 > 0))
                    }
                }
            })

            // --- CONFIRM PASSWORD WATCHER ---
            val confirm_password_text = requireView().findViewById<TextInputEditText>(R.id.confirm_password_text)
            confirm_password_text?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    stripSpaces(s, requireView().findViewById<TextInputEditText>(R.id.confirm_password_text))
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().isNotEmpty()) {
                        val password_text = requireView().findViewById<TextInputEditText>(R.id.password_text)
                        // Only the two texts are compared here; the rules are checked by the
                        // password watcher, which keeps this field disabled until they all pass.
                        val isMatching = password_text?.text.toString() == s.toString()

                        if (isMatching) {
                            requireView().findViewById<MaterialButton>(R.id.change_password)?.isEnabled = isMatching
                            requireView().findViewById<TextView>(R.id.bottomErrorMessage).gone()
                        } else {
                            requireView().findViewById<TextView>(R.id.bottomErrorMessage).visible()
                            requireView().findViewById<MaterialButton>(R.id.change_password)?.isEnabled = isMatching
                            requireView().findViewById<TextView>(R.id.bottomErrorMessage)?.text = getString(R.string.password_doesnt_match)
                        }
                        val confirmPasswordContainer = requireView().findViewById<TextInputLayout>(R.id.confirm_password_container)
                        confirmPasswordContainer.setPasswordVisibilityToggleEnabled((s?.length ?: 0 > 0))
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
