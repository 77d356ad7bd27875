package com.dratetia.assessment.tdxassessment.view

import android.content.DialogInterface

/**
 * This should be used when you want to close a dialog.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Stateless, so one shared object serves every dialog. which is ignored.
        dialog.dismiss()
    }
}
