package com.melvivik.flashcards.lib.util.ui.input

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Shows a failed request's title and message with a single button that closes the dialog.
 */
class ErrorDialogFragment(
    private val errorTitle: String = "",
    private val errorMessage: String = ""
) : DialogFragment() {

    /**
     * The button only dismisses the dialog, and no result is passed back to the caller.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(errorTitle)
            .setMessage(errorMessage)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
