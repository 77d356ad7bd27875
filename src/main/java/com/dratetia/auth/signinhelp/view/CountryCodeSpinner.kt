/*
 * Extends Spinner to tell a listener when its dropdown closes. performClick marks a click as
 * pending. When the window regains focus while that mark is set, the mark is cleared and
 * onSpinnerClosed is called.
 */
package com.dratetia.auth.signinhelp.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

class CountryCodeSpinner: Spinner {
    private var spinnerEventsListener: SpinnerEventsListener? = null
    /**
     * Only performClick sets this and only dispatchSpinnerClosed clears it, so each open is
     * reported as closed once.
     */
    private var clickPending = false

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isClickPending && hasFocus) {
            // The flag resets even when no listener is set.
            dispatchSpinnerClosed()
        }
    }

    override fun performClick(): Boolean {
        clickPending = true
        return super.performClick()
    }

    fun setSpinnerEventsListener(onSpinnerEventsListener: SpinnerEventsListener){
        spinnerEventsListener = onSpinnerEventsListener
    }

    private val isClickPending get() = clickPending

    private fun dispatchSpinnerClosed() {
        clickPending = false
        spinnerEventsListener?.onSpinnerClosed(this)
    }

    public interface SpinnerEventsListener {
        fun onSpinnerClosed(spinner: Spinner?)
    }
}
