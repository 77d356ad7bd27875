/*
 * Runs the verification-code step of sign-in help. It shows the phone number the code was sent to,
 * lets the user type the code and submit it, and turns part of the description text into a link
 * that asks for a new code. All requests go through the activity-scoped LoginViewModel. That model
 * is fetched in onActivityCreated before the link, the listeners and the observer are wired,
 * because each of them reads viewModel. Clicks start a request and show a progress view. Each
 * integer emitted by getMessageCodes() hides that progress and picks what the screen shows: a
 * success panel, an inline error, an offline dialog or a helper note.
 */
package com.dratetia.auth.signinhelp.view

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dratetia.auth.AccountSession
import com.dratetia.auth.dialog.OfflineModeFragment
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.auth.utils.SimpleTextWatcher
import com.dratetia.auth.utils.ViewUtils2
import com.dratetia.etext.R
import java.util.Locale

class VerificationCodeFragment : Fragment() {

    /**
     * Set in onActivityCreated. Any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.auth_input_verification_code, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Underlines a character range of phone_number_desc and makes that range clickable. The spans
     * are built over the text the view already holds, so this runs after the layout has been
     * inflated with its localized string.
     */
    private fun setupResendLink() {
        // Does nothing when the fragment has no context, for example when it is detached.
        context?.let {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val verificationProgress =
                        requireView().findViewById<View>(R.id.resetVerificationProgress)
                    ViewUtils2.setVisible(verificationProgress)
                    // Asks for a new code for the stored number with the same fixed "+1" prefix
                    // the screen shows. Clearing the field on the next line drops its length to 0,
                    // so the text watcher disables the verify button.
                    viewModel.sendResetPasswordOtp("+1", viewModel.getPhoneNumber(), true)
                    requireView().findViewById<TextInputEditText>(R.id.verification_code_text)
                        .setText("")
                }
            }

            val phoneNumberDesc =
                requireView().findViewById<TextView>(R.id.phone_number_desc)
            val text = phoneNumberDesc.text.toString()

            val spannableString = SpannableString(text)
            val highlightRange = getHighlightRange()

            // Both spans share the range from getHighlightRange. If that range runs past the
            // text's length, setSpan throws IndexOutOfBoundsException.
            spannableString.setSpan(
                UnderlineSpan(),
                highlightRange.first,
                highlightRange.second,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableString.setSpan(
                clickableSpan,
                highlightRange.first,
                highlightRange.second,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            requireView().findViewById<TextView>(R.id.phone_number_desc).text = spannableString
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            requireView().findViewById<TextView>(R.id.phone_number_desc).movementMethod =
                LinkMovementMethod.getInstance()
        }
    }

    // Character range of the resend link inside the localized description text
    private fun getHighlightRange(): Pair<Int, Int> {
        // These defaults apply to any language not listed below. They also apply to French outside
        // FR and CA: fr-BE, for instance, keeps 25 to 38.
        var start = 25
        var end = 38

        val locale = Locale.getDefault()
        // Most branches match on the language code alone; only French also checks the country.
        // Android's Locale reports Indonesian as "in", which is the code used in the last branch.
        when (locale.language) {

            "fr" -> {
                when (locale.country) {
                    "FR" -> {
                        start = 30
                        end = 55
                    }

                    "CA" -> {
                        start = 41
                        end = 64
                    }
                }
            }

            "de" -> {
                start = 30
                end = 58
            }

            "it" -> {
                start = 23
                end = 47
            }

            "ru" -> {
                start = 41
                end = 61
            }

            "pl" -> {
                start = 28
                end = 43
            }

            "pt" -> {
                start = 42
                end = 63
            }

            "ja" -> {
                start = 13
                end = 25
            }

            "zh" -> {
                start = 11
                end = 16
            }

            "ko" -> {
                start = 13
                end = 24
            }

            "ar" -> {
                start = 57
                end = 77
            }

            "tr" -> {
                start = 22
                end = 43
            }

            "es" -> {
                start = 34
                end = 56
            }

            "nl" -> {
                start = 34
                end = 62
            }

            "in" -> {
                start = 25
                end = 40
            }
        }

        // The second value is used as an exclusive end by setSpan. For German, the link covers
        // characters 30 through 57.
        return Pair(start, end)
    }

    /**
     * Wires the code field and the two buttons. The verify button is enabled only once the field
     * holds at least 4 characters.
     */
    private fun setupClickListeners() {
        requireView().findViewById<TextInputEditText>(R.id.verification_code_text)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    // A null Editable counts as length 0, which keeps the verify button disabled.
                    val length = editable?.length ?: 0
                    requireView().findViewById<MaterialButton>(R.id.verify_code).isEnabled =
                        length >= 4

                    // Clears both messages on every edit, so a stale "incorrect code" or "new code
                    // sent" note disappears as soon as the user types.
                    requireView().findViewById<TextInputLayout>(R.id.verification_code_input_layout).error =
                        null
                    requireView().findViewById<TextInputLayout>(R.id.verification_code_input_layout).helperText =
                        null
                }
            })

        requireView().findViewById<MaterialButton>(R.id.verify_code)
            .setOnClickListener {
                val verificationProgress =
                    requireView().findViewById<View>(R.id.resetVerificationProgress)
                ViewUtils2.setVisible(verificationProgress)
                // Hides the soft keyboard so it does not cover the result that follows.
                ViewUtils2.hideKeyboard(activity)

                val verificationCode =
                    requireView().findViewById<AppCompatEditText>(R.id.verification_code_text).text.toString()
                viewModel.verifyCode(verificationCode)
            }

        requireView().findViewById<MaterialButton>(R.id.next)
            .setOnClickListener {
                // If the session is already signed in, login success is reported. Otherwise the
                // model is moved to navigation state 1.
                if (AccountSession.isSignedIn()) {
                    viewModel.sendLoginSuccess()
                } else {
                    viewModel.setNavigationState(1)
                }
            }
    }

    private fun observeVerificationResult() {
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
        // Every emission hides the progress view first. A code not listed below changes nothing
        // else.
        viewModel.getMessageCodes().observe(viewLifecycleOwner) {
            val verificationProgress =
                requireView().findViewById<View>(R.id.resetVerificationProgress)
            ViewUtils2.setInvisible(verificationProgress)

            when (it) {
                // Hides the whole form and shows the success view in its place.
                124 -> {
                    val rootScroller =
                        requireView().findViewById<ScrollView>(R.id.root_scroller_view)
                    ViewUtils2.setGone(rootScroller)
                    val verificationSuccessView =
                        requireView().findViewById<View>(R.id.verification_success_view)
                    ViewUtils2.setVisible(verificationSuccessView)
                }

                108 -> {
                    // The helper text is cleared before the error is set, so only the error shows
                    // under the field.
                    requireView().findViewById<TextInputLayout>(R.id.verification_code_input_layout).helperText =
                        null
                    requireView().findViewById<TextInputLayout>(R.id.verification_code_input_layout).error =
                        getString(R.string.verification_code_incorrect)
                }

                109 -> {
                    val offlineFragment = OfflineModeFragment.newInstance(
                        getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn)
                    )
                    // showDialog removes any dialog already shown under "offline_dialog", so
                    // repeated failures do not stack copies.
                    ViewUtils2.showDialog(this, offlineFragment, "offline_dialog")
                }

                127 -> {
                    // Shown after a resend request. The resend click has already cleared the
                    // field.
                    requireView().findViewById<TextInputLayout>(R.id.verification_code_input_layout).helperText =
                        getString(R.string.new_verification_code_sent)
                }
            }
        }
    }

    /**
     * The model must be assigned before the three setup calls below, because all of them use it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

        // The fixed "+1" prefix is followed by two spaces, then the stored number.
        requireView().findViewById<TextView>(R.id.phone_number)
            .text = "+1  " + viewModel.getPhoneNumber()

        setupResendLink()
        setupClickListeners()

        observeVerificationResult()
    }

}
