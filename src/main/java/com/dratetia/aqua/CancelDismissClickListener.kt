package com.dratetia.aqua

import android.content.DialogInterface

/**
 * Used by alerts when cancel is an option; it merely dismisses the alert.
 */
internal object CancelDismissClickListener : DialogInterface.OnClickListener {
    /**
     * Only dismisses the alert; cancel triggers no other effect.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
