/*
 * Builds a dialog fragment whose title, message and button choice travel in its arguments Bundle,
 * so they come back when the fragment is recreated. newInstance writes the keys and onCreateDialog
 * reads them back.
 */
package com.dratetia.aqua.mojo

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dratetia.etext2he.R

/**
 * Informational alert of the bookshelf (offline, paused subscription, more info): a title, a
 * message and, when asked for, a close button.
 */
class MojoAlertDialogFragment : DialogFragment() {

    companion object {
        private const val TITLE = "TITLE"
        private const val MESSAGE = "MESSAGE"
        private const val SHOW_CLOSE = "SHOW_CLOSE"

        /**
         * showCloseButton defaults to false, so build always gets the OK button.
         */
        fun newInstance(title: String, message: String, showCloseButton: Boolean = false): MojoAlertDialogFragment {
            val fragment = MojoAlertDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(TITLE, title)
                putString(MESSAGE, message)
                putBoolean(SHOW_CLOSE, showCloseButton)
            }
            return fragment
        }

        fun build(title: String, message: String): MojoAlertDialogFragment = newInstance(title, message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(MESSAGE))
        // A missing key reads as false, which gives the OK label. Both buttons only dismiss the
        // dialog.
        if (args.getBoolean(SHOW_CLOSE)) {
            builder.setPositiveButton(R.string.close) { dialog, _ -> dialog.dismiss() }
        } else {
            builder.setPositiveButton(R.string.label_ok) { dialog, _ -> dialog.dismiss() }
        }
        return builder.create()
    }
}
