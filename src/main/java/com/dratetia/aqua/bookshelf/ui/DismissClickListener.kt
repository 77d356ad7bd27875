/*
 * A stateless, shared dialog button handler that only closes the dialog it was clicked in.
 */
package com.dratetia.aqua.bookshelf.ui

import android.content.DialogInterface

internal object DismissClickListener :
    DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
