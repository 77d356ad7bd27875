/*
 * OK handler for TOAST-type download messages; it closes the dialog and does nothing else.
 */
package com.dratetia.aqua

import android.content.DialogInterface

/**
 * Dismisses the dialog.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
