/*
 * A single shared listener for a dialog's positive button; its only effect is logging the click
 * through Timber.
 */
package com.dratetia.aqua.bookshelf.ui

import android.content.DialogInterface
import timber.log.Timber

internal object AlertPositiveClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, id: Int) {
        Timber.i("alert positive button clicked")
    }
}
