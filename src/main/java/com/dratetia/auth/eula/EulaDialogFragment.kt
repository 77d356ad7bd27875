/*
 * Shows an EULA dialog with decline and cancel actions tied to the activity-scoped LoginViewModel.
 * Decline calls declineEulaPolicies and then resets the message code to -1, while cancel only
 * resets it; both dismiss the dialog.
 */
package com.dratetia.auth.eula

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.etext.R

class EulaDialogFragment : DialogFragment() {

    private lateinit var viewModel: LoginViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.auth_dialog_eulapolicy, container, false)
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Sets the window width to the screen width less 100 px, so a 1080 px screen gives 980 px.
        val width = displayMetrics.widthPixels - 100
        val attributes = dialog?.window?.attributes
        attributes?.width = width
        // Assigning the attributes back is what makes the window apply the new width.
        dialog?.window?.attributes = attributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = this.activity!!
        // Scoped to the activity, so the same LoginViewModel instance is shared with the activity
        // and its other fragments.
        viewModel = ViewModelProvider(activity).get(LoginViewModel::class.java)

        requireView()?.findViewById<MaterialButton>(R.id.btn_decline)?.setOnClickListener {
            viewModel.declineEulaPolicies()
            viewModel.setMessageCode(-1)
            dismiss()
        }
        requireView()?.findViewById<MaterialButton>(R.id.btn_cancel)?.setOnClickListener {
            viewModel.setMessageCode(-1)
            dismiss()
        }

    }
}
