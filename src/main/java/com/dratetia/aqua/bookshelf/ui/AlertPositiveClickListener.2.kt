/*
 * A stateless, shared handler for a dialog's positive button that passes a fixed message to
 * q.a.a.e.
 */
package com.dratetia.aqua.bookshelf.ui

import android.content.DialogInterface

internal object AlertPositiveClickListener :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        q.a.a.e("alert positive button clicked")
    }
}
