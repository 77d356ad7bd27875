package com.dratetia.assessment.citeassessment.view

import android.content.DialogInterface

/**
 * Cancel OnClickListener
 * Used to trigger cancellation on dialog
 */
internal object CancelClickListener : DialogInterface.OnClickListener {

    /**
     * Overridden click handler for dialogInterface
     * @param dialog dialog object
     * @param which button that was clicked
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // cancel() runs the dialog's cancel listener and then dismisses it, whatever button was
        // pressed.
        dialog.cancel()
    }

}
