package com.dratetia.assessment.citeassessment.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Dismiss onClick listener
 * Used to set Listener for event of dismissing bottom sheet
 */
internal class DismissClickListener
/**
 * Constructor
 *
 * @param dialog dialog to be dismissed on click
 */
internal constructor(private val dialog: BottomSheetDialog?) : View.OnClickListener {

    /**
     * Overridden method in onclick listener to handle dismissal
     * @param view clicked view
     */
    override fun onClick(view: View?) {
        // A null dialog makes the click a no-op.
        if (dialog != null) {
            dialog.dismiss()
        }
    }
}
