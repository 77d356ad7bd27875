package com.dratetia.aqua.bookshelf.ui

import android.content.DialogInterface
import q.a.a

/**
 * Single shared instance; it ignores the dialog and the button id.
 */
internal object AlertPositiveClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, id: Int) {
        a.e("alert positive button clicked")
    }
}
