package com.dratetia.aqua

import android.content.DialogInterface
import timber.log.Timber

/**
 * If no action necessary, just log and return
 */
internal object LogNetworkClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only logs; the dialog closes through the default button handling.
        Timber.e("alert positive button clicked")
    }
}
