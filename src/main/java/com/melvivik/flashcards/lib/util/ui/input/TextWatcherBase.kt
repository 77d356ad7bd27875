package com.melvivik.flashcards.lib.util.ui.input

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

/**
 * A text watcher that trims leading and trailing whitespace of the watched [EditText]
 * once its text ends with a space or a line break, or starts with a line break.
 */
open class TextWatcherBase(private val editText: EditText) : TextWatcher {

    companion object {
        private val TAG: String = TextWatcherBase::class.java.simpleName
    }

    /**
     * This method is called to notify you that, within `s`,
     * the `count` characters beginning at `start`
     * are about to be replaced by new text with length `after`.
     * It is an error to attempt to make changes to `s` from
     * this callback.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * This method is called to notify you that, within `s`,
     * the `count` characters beginning at `start`
     * have just replaced old text that had length `before`.
     * It is an error to attempt to make changes to `s` from
     * this callback.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * This method is called to notify you that, somewhere within
     * `s`, the text has been changed.
     * It is legitimate to make further changes to `s` from
     * this callback, but be careful not to get yourself into an infinite
     * loop, because any changes you make will cause this method to be
     * called again recursively.
     */
    override fun afterTextChanged(s: Editable?) {
        // Reads the EditText directly instead of the callback argument s, so it sees the widget's
        // current text.
        val editedString = editText.text.toString()

        // Only a trailing space or line break, or a leading line break, triggers a trim; a leading
        // space alone does not. For example, "a " becomes "a", while " a" stays as it is.
        if (editedString.endsWith(" ", ignoreCase = true) ||
            editedString.endsWith("\n", ignoreCase = true) ||
            editedString.startsWith("\n", ignoreCase = true)) {

            // setText fires this watcher again. The trimmed text no longer ends in whitespace or
            // starts with a line break, so the second call changes nothing and the recursion
            // stops. setText resets the selection, so the cursor is put back at the end.
            editText.setText(editedString.trim())
            editText.setSelection(editText.text.length)
            // Logs the text from before trimming, not the updated value.
            Log.d(TAG, "Updated string to $editedString")
        }
    }
}
