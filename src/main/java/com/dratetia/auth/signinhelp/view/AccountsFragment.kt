/*
 * Shows the accounts tied to a password-reset request and lets the user pick one.
 * onActivityCreated runs three setup steps in order: the first fetches the activity-scoped
 * LoginViewModel and its reset-password response, and the other two read that response to fill the
 * description and the account list. Choosing an account stores it in the shared view model and
 * then changes the navigation state, so the next screen reads the same account from the view
 * model.
 */
package com.dratetia.auth.signinhelp.view

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dratetia.auth.adapter.AccountListAdapter
import com.dratetia.auth.createaccount.model.AccountInfos
import com.dratetia.auth.createaccount.model.ResetPasswordResponse
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.etext.R

class AccountsFragment : Fragment() {
    private lateinit var viewModel: LoginViewModel

    private lateinit var resetPasswordInfo: ResetPasswordResponse


    // --- 1. LIFECYCLE MANAGEMENT ---

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.auth_user_accounts_fragment, container, false)
    }

    /**
     * Initializes all UI components once the host activity is created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run first: it assigns viewModel and resetPasswordInfo, which the next two calls
        // read, and a lateinit field read before assignment throws
        // UninitializedPropertyAccessException.
        setupSignInLink()
        setDescriptionText()
        setupAccountList()
    }



    /**
     * Formats the phone number and sets the localized description text.
     */
    private fun setDescriptionText() {
        val phone =resetPasswordInfo.formattedPhoneNumber
        val mUtill = PhoneNumberUtil.getInstance()
        // The region code from the string resource is used both to parse the number and as the
        // region it is formatted as if dialled from; a "+" is then prefixed before it fills the
        // description string. PhoneNumberUtil.parse throws NumberParseException for text it cannot
        // read as a phone number.
        val phn = mUtill.parse(phone, getString(R.string.auth_region_calling_from))
        val desc = activity?.getResources()?.getString(R.string.auth_reset_account_desc, "+"+mUtill.formatOutOfCountryCallingNumber(phn, getString(R.string.auth_region_calling_from)))
        val txtDescription = requireView().findViewById<TextView>(R.id.txtDescription)
        txtDescription.setText(desc)
    }

    // --- 2. UI SETUP & CALLBACKS ---

    private fun setupSignInLink() {
        setRetainInstance(true) // Retain the fragment state across configuration changes (e.g., screen rotations)
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        resetPasswordInfo = viewModel.getResetPasswordInfo()
        val txtSignIn = requireView().findViewById<TextView>(R.id.txtSignIn)
        txtSignIn.setPaintFlags(txtSignIn.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        val txtSignInn = requireView().findViewById<TextView>(R.id.txtSignIn)
        txtSignInn.setOnClickListener(View.OnClickListener {
            viewModel.setNavigationState(1)
        })
    }

    private fun setupAccountList() {
        // Nothing is set up when the fragment has no context.
        context?.let { ctx ->
            val rlvAccount = requireView().findViewById<RecyclerView>(R.id.rlvAccount)
            rlvAccount.setLayoutManager(LinearLayoutManager(ctx))
            val rlvAccountt = requireView().findViewById<RecyclerView>(R.id.rlvAccount)
            val list = resetPasswordInfo.accountInfos
            // The same context fills both context parameters, and the fragment is passed so the
            // adapter can reach its view model.
            rlvAccountt.setAdapter(AccountAdapter(ctx, list,ctx,this))
        }
    }

    /**
     * Custom Adapter to handle password reset requests from the list.
     */
    private class AccountAdapter(
        context: Context,
        list: List<AccountInfos>,
        context2: Context,
        private val fragment: AccountsFragment
    ) : AccountListAdapter(list, context2) {

        /**
         * The account is stored before the navigation state changes, so the screen reached through
         * state 5 can read it back with getAccountInfo, as ResetPasswordFragment does.
         */
        override fun onResetPasswordRequested(accountInfo: AccountInfos) {
            fragment.viewModel.setAccountInfo(accountInfo)
            fragment.viewModel.setNavigationState(5)

        }
    }

}
