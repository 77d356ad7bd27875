/*
 * Shows a dismissible notice whose title, message and optional follow-up screen state travel in
 * the fragment arguments set by newInstance. When the view is created, a non-empty title and
 * message replace the layout's header and description text. The OK button then clears the message
 * code on the activity-scoped LoginViewModel, forwards a non-zero screen state as navigation, and
 * dismisses the dialog.
 */
package com.dratetia.auth.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.dratetia.auth.viewmodel.LoginViewModel
import com.dratetia.etext.R

class OfflineModeFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.auth_offline_mode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or empty value leaves the text from the layout unchanged.
        arguments?.getString("TITLE")?.let {
            if (!it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.header)?.text = it
            }
        }

        arguments?.getString("MESSAGE")?.let {
            if (!it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.description)?.text = it
            }
        }

        requireView().findViewById<MaterialButton>(R.id.offline_ok).setOnClickListener {
            ViewModelProviders.of(requireActivity()).get(LoginViewModel::class.java).apply {
                setMessageCode(-1)
                // getInt yields 0 when SCREEN_STATE was never put, so a null screenState and an
                // explicit 0 both skip navigation.
                arguments?.getInt("SCREEN_STATE")?.let {
                    if (it != 0) {
                        setNavigationState(it)
                    }
                }
            }
            dismiss()
        }
    }

    companion object {
        fun newInstance(title: String, message: String, screenState: Int? = null): OfflineModeFragment{
            return OfflineModeFragment().apply {
                arguments = Bundle().apply {
                    putString("TITLE", title)
                    putString("MESSAGE", message)
                    // A null screenState omits the key instead of storing a value.
                    screenState?.let {
                        putInt("SCREEN_STATE", it)
                    }
                }
            }
        }
    }
}
