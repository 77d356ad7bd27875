/*
 * Shows the duplicate-email dialog and turns its three choices into actions on the activity-scoped
 * LoginViewModel. Signing in sets navigation state 1, the forgot link sets state 3, and creating
 * the account anyway only closes the dialog. The dialog's width is fixed when it starts.
 */
package com.dratetia.auth.createaccount.ui

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.etext.R

class DuplicateEmailDialog : DialogFragment() {

    private lateinit var viewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_duplicate_email_layout, container, false)
    }

    /**
     * This runs in onStart because the dialog window exists by then. The width becomes the display
     * width minus 100 pixels, so a 1080-pixel display gives a 980-pixel dialog.
     */
    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.width = metrics.widthPixels - 100
        dialog?.window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity so the host sees the navigation state set here.
        viewModel = ViewModelProvider(activity!!).get(LoginViewModel::class.java)

        requireView().findViewById<MaterialButton>(R.id.sign_in_duplicate_email).setOnClickListener {
            viewModel.setNavigationState(1)
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.forgotUsernameOrPassword).setOnClickListener {
            viewModel.setNavigationState(3)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.createAccountAnyway).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
