/*
 * A spinner that keeps a flag for whether its drop-down is open and reports opening and closing to
 * one optional listener. Opening is recorded in performClick. Closing is inferred when the
 * spinner's window regains focus while the flag is still set.
 */
package com.dratetia.auth.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner

class AuthCustomSpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {

    interface SpinnerEventsListener {
        fun onDropDownOpened(spinner: Spinner)
        fun onDropDownClosed(spinner: Spinner)
    }

    /**
     * Only one listener is held; setting a new one replaces the old one.
     */
    private var eventsListener: SpinnerEventsListener? = null
    private var opened = false
    fun isOpened() = opened

    override fun performClick(): Boolean {
        opened = true
        eventsListener?.onDropDownOpened(this)
        return super.performClick()
    }

    /**
     * Public, so callers can close the state by hand. It reports closing even if the flag was
     * already false.
     */
    fun dismissDropDown() {
        opened = false
        eventsListener?.onDropDownClosed(this)
    }

    /**
     * Focus loss is ignored; only regaining focus while open counts as a close.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) = when {
        isOpened() && hasFocus -> dismissDropDown()
        else -> {
        }
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: SpinnerEventsListener) {
        eventsListener = onSpinnerEventsListener
    }
}
