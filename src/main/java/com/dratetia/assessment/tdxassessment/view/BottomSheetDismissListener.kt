package com.dratetia.assessment.tdxassessment.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** This is used to dismiss BottomSheetDialogs with a single tap. */
internal class BottomSheetDismissListener(private val sheet: BottomSheetDialog?) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A null sheet makes the tap do nothing.
        sheet?.dismiss()
    }
}
