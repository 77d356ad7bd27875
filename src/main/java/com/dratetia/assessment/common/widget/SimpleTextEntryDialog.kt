/*
 * Bottom sheet for typing a line of text, prefilled from the string passed to create. The done
 * button hands the text to the completion listener and closes the sheet. A back key press, or the
 * soft keyboard hiding, closes it without reporting anything. Each close path calls
 * KeyboardVisibilityMonitor.unregisterAll before dismissing, and onDestroyView calls it once more.
 */
package com.dratetia.assessment.common.widget

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.presenter2.AssessmentViewCallbacks

class SimpleTextEntryDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Receives the entered text through onSelected; while it is null, submitted text goes nowhere.
     */
    private var completionListener: AssessmentViewCallbacks? = null
    private var initialText: String? = null

    fun setOnCompletionListener(onCompletionListener: AssessmentViewCallbacks) {
        completionListener = onCompletionListener
    }

    override fun onClick(v: View?) {
        v?.let { view ->
            this.view?.findViewById<ImageView>(R.id.simpleTextEntryDoneButton).let {
                if (view == it) {
                    val editText: String = requireView().findViewById<EditText>(R.id.simpleTextEntryEditText).text.toString()
                    // The text is captured before the field is cleared, so the listener still gets
                    // what was typed; an empty entry is reported as an empty string.
                    if (editText.length > 0) {
                        requireView().findViewById<EditText>(R.id.simpleTextEntryEditText).text.clear()
                    }

                    completionListener?.onSelected(editText)

                    // Unregistered before dismiss, so the keyboard-hidden callback set in
                    // onViewCreated is no longer registered when the sheet closes.
                    KeyboardVisibilityMonitor.unregisterAll()
                    dismiss()

                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.simple_text_entry_layout,container,false)
        view.run {
            val entryText: EditText = findViewById(R.id.simpleTextEntryEditText)

            entryText.requestFocus()
            // Read under the same key that create writes; null or empty shows the hint instead.
            initialText = arguments?.getString("simple_text_entry")
            if (!TextUtils.isEmpty(initialText)) {
                entryText.setText(initialText, TextView.BufferType.EDITABLE)
                // Puts the cursor after the prefilled text.
                entryText.setSelection(entryText.text.length)
            } else {
                entryText.hint = resources.getString(R.string.tdx_question_type_answer)
                entryText.setText("")
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        dialog?.run {
            // Back has to be handled here because isCancelable is false, which stops back from
            // closing the sheet on its own.
            setOnKeyListener { _, keyCode, keyEvent ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    KeyboardVisibilityMonitor.unregisterAll()
                    this@SimpleTextEntryDialog.dismiss()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps and back no longer close the sheet; it closes through the done button, the
        // back key listener in onResume, or the keyboard-hidden callback.
        isCancelable = false

        KeyboardVisibilityMonitor.register(activity, object : KeyboardVisibilityMonitor.KeyboardVisibilityListener {
            override fun onVisibilityChanged(isVisible: Boolean) {
                // Hiding the soft keyboard closes the dialog without calling the completion
                // listener.
                if (!isVisible) {
                    KeyboardVisibilityMonitor.unregisterAll()
                    dismiss()
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.simpleTextEntryDoneButton).setOnClickListener(this)

        // Asks for the soft keyboard to show as the sheet opens.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

    }

    override fun onDestroyView() {
        KeyboardVisibilityMonitor.unregisterAll()
        super.onDestroyView()
    }

    companion object {
        /**
         * The initial value travels in the arguments, which is where onCreateView reads it from.
         */
        fun create(initialValue: String?): SimpleTextEntryDialog {
            // this instance is discarded
            SimpleTextEntryDialog()
            val dialog = SimpleTextEntryDialog()
            val bundle = Bundle()

            bundle.putString("simple_text_entry", initialValue)

            dialog.arguments = bundle

            return dialog
        }
    }
}
