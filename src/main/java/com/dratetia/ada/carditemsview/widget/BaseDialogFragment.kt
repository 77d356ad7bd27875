/*
 * Bottom sheet dialog fragment that, once the dialog shows, stretches the sheet to full height and
 * expands it, and clears the window and container backgrounds after the activity is created.
 * Hiding the sheet reports null to dismissListener from a behavior callback. onCancel reports the
 * dialog only when the sheet is not already hidden, so each close path reaches the listener once.
 */
package com.dratetia.ada.carditemsview.widget

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that opens expanded at full height on a transparent background; a cancel or a hide
 * is reported once through dismissListener.
 */
open class BaseDialogFragment : BottomSheetDialogFragment() {

    /**
     * Read when each event happens, so a listener set after the dialog shows still receives later
     * hides and cancels; while it is null nothing is reported.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null
        private set

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    /**
     * Reassigns layoutParams rather than only editing them, since setting them is what makes the
     * view lay itself out again with the new height.
     */
    private fun setFullHeight(v: View) {
        val params = v.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        v.layoutParams = params
    }

    /**
     * Runs before super; a sheet is hidden before it cancels, and that hide is already reported
     * with null instead of a dialog, so listeners must accept both and only a cancel without a
     * hidden sheet is reported here.
     */
    override fun onCancel(dialog: DialogInterface) {
        if ((dialog as? BottomSheetDialog)?.behavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
            dismissListener?.onDismiss(dialog)
        }
        super.onCancel(dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getDialog()?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val view = requireView()
        // The fragment view sits inside the bottom sheet container; clearing that container's tint
        // and color lets the transparent window show through.
        val parent = view.parent as View
        parent.backgroundTintMode = PorterDuff.Mode.CLEAR
        parent.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        parent.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.dismissWithAnimation = true
        dialog.setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(di: DialogInterface?) {
                val dialogC = di as BottomSheetDialog
                // When the sheet view is not found, nothing is resized or expanded and no hide
                // callback is added, so hides are then never reported with null.
                dialogC.findViewById<View?>(R.id.design_bottom_sheet)?.let {
                    val behaviour =
                        BottomSheetBehavior.from(it)
                    setFullHeight(it)
                    behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                    behaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                dismissListener?.onDismiss(null)
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        }
                    })
                }
            }
        })
        return dialog
    }
}
