/*
 * Edit text that reports a released back key to an optional listener at the pre-input-method
 * stage, before the keyboard handles the key.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class GoToEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {
    /**
     * While null, back presses are not reported to anyone.
     */
    var listener: BackKeyListener? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the release is reported, so each back press fires the listener once rather than
        // twice.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onBackKey()
        }
        return super.dispatchKeyEvent(event)
    }

    fun setKeyboardKeyListener(keyboardKeyListener: GoToEditText.BackKeyListener) {
        this.listener = keyboardKeyListener
    }

    interface BackKeyListener {
        /**
         * Listener to handle the hardware back button key events
         */
        fun onBackKey()
    }
}
