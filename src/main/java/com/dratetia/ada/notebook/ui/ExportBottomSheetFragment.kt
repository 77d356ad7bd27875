package com.dratetia.ada.notebook.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.ada.notebook.ui.widget.ExportChooserView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that offers the ways to export a note's text: "create PDF" first, then every app
 * that takes plain text. The chosen entry (a CreatePdf or a ResolveInfo) goes to the action set
 * with setAction.
 */
class ExportBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Not kept in the arguments, so after the fragment is recreated it is null and clicks do
     * nothing until setAction is called again.
     */
    private var action: ((Any) -> Unit)? = null

    fun setAction(action: ((Any) -> Unit)?) {
        this.action = action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ExportChooserView(requireContext()).apply {
            setOnItemClickListener { item -> action?.invoke(item) }
            // Without the argument the chooser gets an empty text.
            shareText(arguments?.getString(KEY_TEXT) ?: "")
        }
    }

    companion object {
        private const val KEY_TEXT = "ExportBottomSheetFragment.text"

        fun newInstance(text: String): ExportBottomSheetFragment =
            ExportBottomSheetFragment().apply {
                // The text lives in the arguments so it survives recreation.
                arguments = Bundle().apply { putString(KEY_TEXT, text) }
            }
    }
}
