/*
 * Collects a mobile number for account creation and reformats it as the user types. The send
 * button is enabled only when the field holds exactly 14 characters. On tap the text is validated,
 * and the activity-scoped LoginViewModel is asked to send a code with the number and the shown
 * country code. The skip link reports login success when a session is already signed in, and
 * otherwise sets message code 1. Message codes coming back from the view model drive the feedback:
 * 103 shows an invalid-phone error and 109 opens an offline dialog.
 */
package com.dratetia.auth.createaccount.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dratetia.auth.AccountSession
import com.dratetia.auth.dialog.OfflineModeFragment
import com.dratetia.auth.utils.PhoneUtils
import com.dratetia.auth.utils.ViewUtils2
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.etext.R
import java.lang.ref.WeakReference

class MobileNumberFragment : Fragment(), View.OnClickListener {

    private lateinit var viewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.auth_enter_mobile_number, container, false)
    }

    /**
     * The view model must be assigned before the listeners and the observer below are set up,
     * since both use it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ViewUtils2.setupToolbar(this, getString(R.string.auth_mobile_number_tool_bar))
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

        // add effect
        val skip = requireView().findViewById<TextView>(R.id.skip)
        ViewUtils2.underlineText(skip)
        setupClickListeners()
        addPhoneFormatting()
        observeViewModel()
    }

    private fun addPhoneFormatting() {
        requireView().findViewById<TextInputEditText>(R.id.phone_number).addTextChangedListener(object : TextWatcher {

            // If anything in a formatting pass edits the text and fires this watcher again, the
            // flag makes the nested call skip reformatting.
            private var formatting = false
            // The edit start and the text before the edit are recorded here so afterTextChanged
            // can place the cursor relative to them.
            private var beforeStart = 0
            private var previousText: String = ""
            private val editTextRef = WeakReference<EditText>(requireView().findViewById(R.id.phone_number))

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                val deleted = after == 0 && s == "1 "
                beforeStart = start
                previousText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every edit clears any error on the layout, such as the invalid-phone message set
                // after a failed send.
                val verificationCodeInputLayout = requireView().findViewById<TextInputLayout>(R.id.verification_code_input_layout)
                verificationCodeInputLayout.error = null
            }

            override fun afterTextChanged(s: Editable) {

                requireView().findViewById<MaterialButton>(R.id.send_verification_code).isEnabled = requireView().findViewById<TextInputEditText>(R.id.phone_number).text?.length == 14

                if (!formatting) {
                    formatting = true

                    val start = beforeStart
                    val previous = previousText
                    val fullText = s.toString()
                    val formatted = PhoneUtils.formatPhoneNumber(s)

                    // Growth in length counts as an insertion; deletions and same-length
                    // replacements take the else branch.
                    val isChanged = (fullText.length > previous.length)
                    if (isChanged) {
                        // Keeps as many characters after the cursor as followed the edit point
                        // before the edit. For example, previous length 5, start 2 and a formatted
                        // length of 6 give 6 - 3 = 3, just after the inserted digit.
                        val cursorPosition = formatted.length - (previous.length - start)
                        editTextRef.get()?.setSelection(if (cursorPosition < 0) 0 else cursorPosition)
                    } else {
                        // For deletions the cursor keeps its distance from the end of the
                        // post-edit text, except that formatted results of 3 characters or fewer
                        // put it at the end. For example, full text length 8, start 4 and
                        // formatted length 8 give 4.
                        var cursor = if (formatted.length > 3) {
                            formatted.length - (fullText.length - start)
                        } else {
                            formatted.length
                        }
                        // Steps back over separators so the cursor rests right after a digit, or
                        // at 0.
                        while (cursor > 0 && !Character.isDigit(formatted[cursor - 1])) {
                            cursor--
                        }
                        editTextRef.get()?.setSelection(if (cursor < 0) 0 else cursor)
                    }
                    formatting = false
                }
            }
        })
    }

    private fun setupClickListeners() {
        requireView().findViewById<MaterialButton>(R.id.send_verification_code).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.skip).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.send_verification_code -> {

                val phone = requireView().findViewById<TextInputEditText>(R.id.phone_number)
                val isValidPhone = PhoneUtils.isValidPhone("${phone.text}")

                if (isValidPhone) {
                    // The formatted text is sent as displayed, along with the country code label's
                    // text.
                    val phoneNumber = "${requireView().findViewById<TextInputEditText>(R.id.phone_number).text}"
                    val countryCode = requireView().findViewById<TextView>(R.id.txt_country_code)
                    viewModel.sendCreateAccountOtp(phoneNumber, countryCode.text.toString())
                } else {
                    val verificationCodeInputLayout = requireView().findViewById<TextInputLayout>(R.id.verification_code_input_layout)
                    verificationCodeInputLayout.error = getString(R.string.auth_invalid_phone)
                }
            }
            R.id.skip -> {
                if (AccountSession.isSignedIn()) {
                    viewModel.sendLoginSuccess()
                } else {
                    viewModel.setMessageCode(1)
                }
            }
        }
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner so the observer stops when this view is destroyed; codes
        // other than 103 and 109 are ignored.
        viewModel.getMessageCodes().observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(messageCode: Int?) {
                when (messageCode) {
                    103 -> {
                        val verificationCodeInputLayout = requireView().findViewById<TextInputLayout>(R.id.verification_code_input_layout)
                        verificationCodeInputLayout.error = getString(R.string.auth_invalid_phone)
                    }
                    109 -> {
                        val title = getString(R.string.http_network_error)
                        val mess = getString(R.string.http_check_network_conn)
                        val dialogFragment = OfflineModeFragment.newInstance(title, mess)
                        ViewUtils2.showDialog(this@MobileNumberFragment, dialogFragment, "offline_dialog")
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
