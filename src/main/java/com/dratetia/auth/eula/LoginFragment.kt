/*
 * Runs the sign-in screen: it picks one of three layouts from the session's login UI type, reads
 * the username and password, sends them to a view model shared with the activity and reacts to the
 * numeric message codes the view model publishes. onCreateView must run first because it sets
 * authType and signInButton, which every later step reads. onActivityCreated then gets the view
 * model, wires the listeners, starts observing and shows the optional links. The fragment is its
 * own text watcher for both input fields, which keeps the sign-in button enabled only while both
 * are non-empty. It also handles the environment spinner, which a hidden tap sequence on the logo
 * reveals when AuthConfig is enabled.
 */
package com.dratetia.auth.eula

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dratetia.auth.AccountSession
import com.dratetia.auth.LoginUiType
import com.dratetia.auth.config.AuthConfig
import com.dratetia.auth.dialog.OfflineModeFragment
import com.dratetia.auth.network.ApiClient
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.auth.utils.hide
import com.dratetia.auth.utils.ViewUtils2.hideKeyboard
import com.dratetia.auth.utils.show
import com.dratetia.auth.utils.ViewUtils2.showDialog
import com.dratetia.etext.R
import java.util.Locale

class LoginFragment : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Starts as eText, but onCreateView overwrites it from AccountSession before any other method
     * reads it. It drives both the layout choice and which password icons are used.
     */
    private var authType = LoginUiType.eText
    private lateinit var viewModel  : LoginViewModel
    /**
     * Counts logo taps toward revealing the environment spinner, and setupListeners resets it to
     * 0.
     */
    private var tapCount = 0
    private lateinit var signInButton : Button // store the button reference

    /**
     * Only calls show() and never hides anything, so each link stays as its layout declares unless
     * its condition holds. The safe-call lookups let layouts that lack a given view skip it. For
     * example, a shared account in the Mojo layout gets no create-account link and no pike symbol,
     * though it may still get sign-in help.
     */
    private fun updateVisibleLinks() {
        val isMojoOrGlobal = authType == LoginUiType.Mojo|| authType ==LoginUiType.eTextGlobal
        // Show "Create Account" if needed
        if (AccountSession.isSharedAccount() && !isMojoOrGlobal) {
            requireView().findViewById<TextView?>(R.id.tv_create_account)?.show()
        }

        // Show "Sign In Help" if policy blocked
        if (AccountSession.isPolicyBlocked()) {
            requireView().findViewById<TextView?>(R.id.tv_sign_in_help)?.show()
        }
        // Show "Agree to Terms" if offline enabled
        if (AccountSession.isOfflineEnabled()) {
            // Skipped only for the eText Global layout, whereas the checks above also exclude
            // Mojo.
            if(authType != LoginUiType.eTextGlobal)
                requireView().findViewById<TextView?>(R.id.tv_agree_terms_of_use)?.show()
        }

        // Show pike symbol if all conditions met (except Mojo & Global)
        if (AccountSession.isSharedAccount() &&
            AccountSession.isPolicyBlocked() &&
            !isMojoOrGlobal) {
            requireView().findViewById<TextView?>(R.id.pikeSymbol)?.show()
        }
    }


    //Set password to visible / invisible based on user toggle
    private fun updatePasswordVisibility(masked: Boolean){
        val visiblePassword =
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT

        val invisiblePassword =
            InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        val passwordEditText = requireView().findViewById<TextInputEditText>(R.id.et_password)
        if (masked) {
            passwordEditText.inputType = invisiblePassword
        }else{
            passwordEditText.inputType = visiblePassword
        }
        val iconResId = when (authType) {
            LoginUiType.Mojo -> {
                // Mojo icons
                if (masked) R.drawable.ic_mojo_password_on else R.drawable.ic_mojo_password_off
            }
            else -> {
                // Default icons
                if (masked) R.drawable.ic_visible_on else R.drawable.ic_visibility_off
            }
        }
        requireView().findViewById<ImageView>(R.id.password_visibility_toggle).setImageResource(iconResId)
        requireView().findViewById<ImageView>(R.id.password_visibility_toggle).contentDescription = if (masked)
            getString(R.string.visible_toggle) else getString(R.string.invisible_toggle)
        // Resetting inputType moves the cursor, so it is put back at the end of the current text,
        // or at 0 when the text is null.
        val s = passwordEditText.text
        passwordEditText.setSelection(s?.length ?: 0)
        // Set explicitly after every type change so the masked and visible modes render in the
        // same sans-serif face.
        passwordEditText.typeface = Typeface.SANS_SERIF
    }

    private fun launchUrl(url: String?) {
        // A null URL does nothing, and no check is made that an activity exists to handle the view
        // intent.
        url?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
    }

    /**
     * The toggle stays visible while the field has focus or while it holds text. Leaving an empty
     * field hides the toggle and resets it to the masked state, so the next entry starts hidden.
     */
    private fun handlePasswordFocus(hasFocus: Boolean) {
        if (hasFocus) {
            requireView().findViewById<ImageView>(R.id.password_visibility_toggle).show() // Show the toggle icon
        } else {
            val currentPassword =
                requireView().findViewById<TextInputEditText>(R.id.et_password).text
            if (!currentPassword.isNullOrEmpty()) {
                requireView().findViewById<ImageView>(R.id.password_visibility_toggle).show() // Keep showing if password exists
            } else {
                requireView().findViewById<ImageView>(R.id.password_visibility_toggle).hide()
                val iconResId =
                    when (authType) {
                        LoginUiType.Mojo -> {
                            R.drawable.ic_mojo_password_on
                        }
                        else -> {
                            // Default icons
                            R.drawable.ic_visible_on
                        }
                    }
                requireView().findViewById<ImageView>(R.id.password_visibility_toggle)
                    .setImageResource(iconResId)
                updatePasswordVisibility(true)
            }
        }
    }

    private fun setupListeners() {
        signInButton.setOnClickListener(View.OnClickListener {
            // The same emptiness check also runs here, even though onTextChanged keeps the button
            // disabled until both fields have text.
            val userId = requireView().findViewById<TextInputEditText>(R.id.et_username).text
            if (userId.isNullOrEmpty()){
                requireView().findViewById<TextView>(R.id.tv_sign_in_error_msg).show()
                return@OnClickListener
            }
            val pwd = requireView().findViewById<TextInputEditText>(R.id.et_password).text
            if (pwd.isNullOrEmpty()){
                requireView().findViewById<TextView>(R.id.tv_sign_in_error_msg).show()
                return@OnClickListener
            }
            // The progress bar shown here is hidden again only by the message-code observer in
            // observeLoginState.
            requireView().findViewById<View>(R.id.progressBar).show()
            hideKeyboard(requireActivity())
            // Both values are trimmed before sending, so surrounding spaces in the password are
            // dropped as well.
            viewModel.signIn(userId.trim().toString(),pwd.trim().toString())
        })
        // Only layouts that contain the terms/privacy text get the spans. setupTermsLinks itself
        // looks the view up without a null check.
        if (requireView().findViewById<TextView>(R.id.tv_terms_of_use_privacy) != null)
            setupTermsLinks()
        requireView().findViewById<TextView?>(R.id.tv_sign_in_help)?.setOnClickListener {
            viewModel.onSignInHelp()
        }
        requireView().findViewById<TextView?>(R.id.tv_agree_terms_of_use)?.setOnClickListener {
            launchUrl(AccountSession.getEnvironmentWebUrl())
        }
        requireView().findViewById<TextView?>(R.id.tv_create_account)?.setOnClickListener {
            viewModel.openCreateAccount()
        }
        // Resetting here means the logo tap sequence starts over each time the view is set up.
        tapCount = 0
        if (AuthConfig.enabled) {
            requireView().findViewById<ImageView>(R.id.img_logo).setOnClickListener {
                showEnvironmentSelector()
            }
        }

        // setup password editText to make password visible/invisible

        requireView().findViewById<ImageView?>(R.id.password_visibility_toggle)?.setOnClickListener {
            // Infix or binds tighter than ==, so the first test compares inputType against the
            // combined class and password flags. The second test accepts the bare password
            // variation.
            val isPasswordMasked =
                requireView().findViewById<TextInputEditText>(R.id.et_password).inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || requireView().findViewById<TextInputEditText>(R.id.et_password).inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD

            // Passing the opposite of the current state makes each click flip between masked and
            // visible.
            updatePasswordVisibility(!isPasswordMasked)
        }
        // Show/Hide toggle based on focus
        requireView().findViewById<TextInputEditText>(R.id.et_password)
            .setOnFocusChangeListener { view, hasFocus ->
            handlePasswordFocus(hasFocus)
        }
        // Both fields share this fragment as watcher, so a change in either one re-evaluates the
        // button in onTextChanged.
        requireView().findViewById<TextInputEditText>(R.id.et_username).addTextChangedListener(this)
        requireView().findViewById<TextInputEditText>(R.id.et_password).addTextChangedListener(this)
    }

    /**
     * The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
     * Whatever code arrives, including one not listed, the progress bar is hidden afterwards.
     */
    private fun observeLoginState() {
        viewModel.getMessageCodes().observe(viewLifecycleOwner, Observer {
            when(it){
                // Sets the button's content description to the error text, shows the inline error,
                // moves focus to the username layout, and then clears the description again.
                104-> {
                    signInButton.contentDescription = getString(R.string.auth_sign_in_error)
                    requireView().findViewById<TextView>(R.id.tv_sign_in_error_msg).setText(getString(R.string.auth_sign_in_error))
                    requireView().findViewById<TextView>(R.id.tv_sign_in_error_msg).show()
                    requireView().findViewById<TextInputLayout>(R.id.tv_userName).requestFocus()
                    signInButton.contentDescription = ""
                }
                128->{
                    showAccountLockedMessage()
                }
                // Codes 122 and 121 open the same dialog tag with the same title and differ only
                // in the message body. Codes 109 and 500 supply their own message and solution
                // text.
                122 ->{
                    showDialog(
                        fragment = this@LoginFragment,
                        dialogFragment = OfflineModeFragment.newInstance(getString(R.string.http_auth_failed), getString(R.string.http_auth_failed) + getString(R.string.http_try_again)),
                        tag = "offline_dialog"
                    )
                }
                121->{
                    showDialog(
                        fragment = this@LoginFragment,
                        dialogFragment = OfflineModeFragment.newInstance(getString(R.string.http_auth_failed), getString(R.string.http_unknown_failure) + getString(R.string.http_try_again)),
                        tag = "offline_dialog"
                    )
                }
                109-> {
                    val errorMessage = getString(R.string.http_network_error)
                    val possibleSolution = getString(R.string.http_check_network_conn)
                    showDialog(
                        fragment = this@LoginFragment,
                        dialogFragment = OfflineModeFragment.newInstance(errorMessage,possibleSolution),
                        tag = "offline_dialog"
                    )
                }
                500->{
                    val possibleSolution = getString(R.string.http_bad_gateway_description)
                    // Uses an empty title and a separate tag from the other dialogs.
                    showDialog(this@LoginFragment, OfflineModeFragment.newInstance("",possibleSolution),"server_error")
                }
            }
            requireView().findViewById<View>(R.id.progressBar).hide()
        })
    }

    /**
     * The first seven calls only increment tapCount from 0 to 7 and return, so the spinner appears
     * on the eighth logo tap. Later taps rebuild the adapter each time.
     */
    private fun showEnvironmentSelector(){
        if (tapCount < 7) {
            tapCount++
            return
        }
        // The spinner positions follow the iteration order of AuthConfig.environments, and
        // onItemSelected passes that position straight to AuthConfig.initialize.
        val envServerNames = AuthConfig.environments.map { it.value}

        val adapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_item, envServerNames)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.environment_selection_spinner).adapter = adapter

        requireView().findViewById<Spinner>(R.id.environment_selection_spinner).show()
        requireView().findViewById<Spinner>(R.id.environment_selection_spinner).onItemSelectedListener = this
    }

    /**
     * The underlined, clickable tail of the message asks the view model for navigation state 3.
     */
    private fun showAccountLockedMessage(){
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

                viewModel.setNavigationState(3)
            }
        }
        val locale = Locale.getDefault()
        val msg = getString(R.string.account_locked_message)
        // The link starts two characters after the first comma. For example, with "Locked, reset
        // here" the comma is at 6, so the span starts at 8 and covers "reset here". With no comma,
        // indexOf gives -1 and the span starts at 1.
        var startIndex = msg.indexOf(",") + 2
        val endIndex = msg.length

        // For Italian the start offset is fixed rather than taken from the comma position.
        if(locale.language.equals("it")){
            startIndex = 73
        }

        val spannableString = SpannableString(msg)
        spannableString.setSpan(UnderlineSpan(),startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickableSpan,startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_sign_in_error_msg).text = spannableString
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        requireView().findViewById<TextView>(R.id.tv_sign_in_error_msg).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tv_sign_in_error_msg).show()
    }

    private fun setupTermsLinks(){
        val termsOfUseClickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                launchUrl(AccountSession.getEnvironmentWebUrl())
            }

            // Both link spans share this styling: no underline, bold, and the terms/privacy color.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                // Modify the text appearance
                ds.isUnderlineText = false // Remove underline
                ds.typeface = Typeface.DEFAULT_BOLD // Make it bold

                // Set the link color
                ds.color = ContextCompat.getColor(requireContext(), R.color.auth_global_term_privacy_color)
            }
        }

        val privacyNoticeClickSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                launchUrl(AccountSession.getEnvironmentSecureUrl())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                // Modify the text appearance
                ds.isUnderlineText = false // Remove underline
                ds.typeface = Typeface.DEFAULT_BOLD // Make it bold

                // Set the link color
                ds.color = ContextCompat.getColor(requireContext(), R.color.auth_global_term_privacy_color)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_terms_of_use_privacy).let { textView ->
            val linkNames = arrayOf(getString(R.string.terms_of_use), getString(R.string.privacy_notice))
            val clickSpans: Array<ClickableSpan> = arrayOf(termsOfUseClickSpan,privacyNoticeClickSpan)

            setClickableLinks(textView, linkNames, clickSpans)
        }
    }

    /**
     * Expects links and clickableSpans to be parallel arrays, with each link string appearing in
     * the view's current text. Only the first occurrence of each string gets its span.
     */
    fun setClickableLinks(textView: TextView, links: Array<String>, clickableSpans: Array<ClickableSpan>) {

        val spannedLinks = SpannableString(textView.text)

        for (i in links.indices) {
            val clickableSpan = clickableSpans[i]
            val link = links[i]

            val startIndexOfLink = textView.text.toString().indexOf(link)

            spannedLinks.setSpan(
                clickableSpan, startIndexOfLink,
                startIndexOfLink + link.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        // The spanned copy replaces the original text, and BufferType.SPANNABLE keeps the spans
        // attached.
        textView.setText(spannedLinks, TextView.BufferType.SPANNABLE)
    }

    /**
     * The view model is scoped to the activity, so it is shared with whatever else uses that
     * activity's provider. It must be assigned before observeLoginState subscribes and before any
     * listener calls it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireActivity().findViewById<View>(R.id.tool_bar).hide()
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        setupListeners()
        observeLoginState()
        updateVisibleLinks()
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View {
        authType = AccountSession.loginUiType
        // Each of the three layouts must provide the sign_in_enable button and the ids this
        // fragment looks up without a null check.
        val layout = when (authType) {
            LoginUiType.Mojo -> R.layout.auth_login_mojo_fragment
            LoginUiType.eTextGlobal -> R.layout.auth_login_etext_global_fragment
            else -> R.layout.auth_login_fragment
        }
        val view =  inflater.inflate(layout, container, false)
        signInButton = view.findViewById(R.id.sign_in_enable)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The chosen spinner position first reinitializes AuthConfig, and the API client's Retrofit
     * instance is rebuilt afterwards so it picks up the new configuration.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

        AuthConfig.initialize(context,position)
        ApiClient.getValue(requireActivity()).rebuildRetrofit()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Runs for edits in either field and reads both fields, so the button is enabled only while
     * username and password are both non-empty.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        signInButton.isEnabled = !requireView().findViewById<TextInputEditText>(R.id.et_username).text.isNullOrEmpty() && !requireView().findViewById<TextInputEditText>(R.id.et_password).text.isNullOrEmpty()
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
