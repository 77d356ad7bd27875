package com.dratetia.aqua

import android.content.DialogInterface

/**
 * Used by alerts when cancel is an option; it merely dismisses the alert.
 */
internal object CancelStorageClickListener : DialogInterface.OnClickListener {
    /**
     * Only dismisses the alert; storage is left unchanged.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
