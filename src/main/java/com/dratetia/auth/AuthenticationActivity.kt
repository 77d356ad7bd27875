/*
 * Hosts the sign-in flow. A LoginViewModel holds an integer navigation step, and each step swaps
 * one fragment into view_container. onCreate picks the first step from the launch intent's extras
 * and then subscribes to the view model. Status intents from the model become this activity's
 * result and local broadcasts. Back presses leave the activity or are turned into message codes or
 * a return to login.
 */
package com.dratetia.auth

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.auth.core.AuthenticatorActivity
import com.dratetia.auth.createaccount.ui.CreateAccountFragment
import com.dratetia.auth.createaccount.ui.MobileNumberFragment
import com.dratetia.auth.eula.EulaPolicyFragment
import com.dratetia.auth.eula.LoginFragment
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.auth.signinhelp.view.AccountsFragment
import com.dratetia.auth.signinhelp.view.ForgotPasswordFragment
import com.dratetia.auth.signinhelp.view.ResetPasswordFragment
import com.dratetia.auth.signinhelp.view.VerificationCodeFragment
import com.dratetia.etext.R

internal class AuthenticationActivity : AuthenticatorActivity() {

    /**
     * ViewModelProviders.of(this) scopes the model to this activity, so it and its current step
     * survive configuration changes.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.view_container)
        // Back only exits from the login screen, or when launched straight into account creation.
        if (fragment is LoginFragment || intent.getBooleanExtra("launch_create_account", false)) {
            super.onBackPressed()
        } else {
            val code = viewModel.getMessageCodes().value
            // While message code 110 is current, back posts 125 and stays on the current screen.
            if (code != null && code == 110) {
                viewModel.setMessageCode(125)
            } else {
                if (fragment is EulaPolicyFragment) {
                    // The policy fragment may consume back itself; code 126 is posted only when it
                    // does not.
                    if (!fragment.handleBackPressed()) {
                        viewModel.setMessageCode(126)
                    }
                } else {
                    // Any other screen returns to step 1, the login fragment.
                    viewModel.setNavigationState(1)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        // No step is set here because the new observer receives the view model's last step again.
        if (savedInstanceState != null) {
            // Recreated: the view model already holds the current step
        } else if (intent.getBooleanExtra("policy_available", false)) {
            //Show Policy fragment from here
            viewModel.setNavigationState(12)
        } else {
            if (intent.getBooleanExtra("launch_create_account", false))
                viewModel.setNavigationState(2) //Show Create Account
            else {
                viewModel.setNavigationState(1)
            }
        }

        findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
            // In create-account mode the close icon also takes the back path, which then exits
            // because of the check in onBackPressed.
            viewModel.handleBackPress(intent.getBooleanExtra("launch_create_account", false))
            if (intent.getBooleanExtra("launch_create_account", false)) onBackPressed()
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.getNavigationState().observe(this) { step ->
            dispatchStep(step)
        }

        viewModel.getStatusIntent().observe(this) { intent ->
            intent?.let {
                setResult(it.extras)
                setResult(Activity.RESULT_OK, it)
                val type = it.extras?.getString("auth_account_status_type") ?: ""
                // Only login success or policy acceptance closes the activity; other statuses are
                // still set as the result and broadcast.
                if (type == AuthStatus.LOGIN_SUCCESS.name || type == AuthStatus.POLICY_ACCEPTED.name) {
                    finish()
                }
                // finish() only schedules closing, so this broadcast is still sent.
                LocalBroadcastManager.getInstance(this).sendBroadcast(it)
            }
        }

        // Callback intents are only broadcast and never change the activity result.
        viewModel.getCallbackIntent().observe(this) { intent ->
            intent?.let { LocalBroadcastManager.getInstance(this).sendBroadcast(it) }
        }
    }

    private fun dispatchStep(step: Int) {
        // Unlisted steps, such as 6 to 9, leave the current fragment in place.
        when (step) {
            1 -> showFragment(LoginFragment())
            2 -> showFragment(CreateAccountFragment())
            3 -> showFragment(ForgotPasswordFragment())
            4 -> showFragment(VerificationCodeFragment())
            5 -> showFragment(ResetPasswordFragment())
            10 -> showFragment(AccountsFragment())
            11 -> showFragment(MobileNumberFragment())
            12 -> showFragment(EulaPolicyFragment())
            else -> null
        }
    }

    /**
     * Fragments replace each other without a back stack, so onBackPressed handles back navigation
     * through the view model.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.view_container, fragment)
            commit()
        }
    }
}
