/*
 * Cancel handler for the storage-full download alert; it only dismisses the dialog.
 */
package com.dratetia.aqua

import android.content.DialogInterface

internal object CancelDownloadClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
