/*
 * Dialog button handler for single-button alerts that only dismisses the dialog.
 */
package com.dratetia.aqua.settings.view

import android.content.DialogInterface

internal object OkClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
