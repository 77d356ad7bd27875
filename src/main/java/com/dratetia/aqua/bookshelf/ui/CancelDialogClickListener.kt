/*
 * A click handler for a view that closes the dialog it was given, and does nothing when that
 * dialog is null.
 */
package com.dratetia.aqua.bookshelf.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class CancelDialogClickListener(private val dialogRef: AlertDialog?) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialogRef?.dismiss()
    }
}
