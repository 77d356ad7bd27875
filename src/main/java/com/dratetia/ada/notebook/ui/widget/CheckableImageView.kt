/*
 * Image view that keeps a checked flag and exposes it as the state_checked drawable state, so
 * state-list drawables can follow it. Each click flips the flag. Changes made through setChecked
 * or toggle notify the optional listener, while setCheckedState can also change the flag without
 * notifying it.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle),
    Checkable {

    private var checked: Boolean = false
    private var broadcasting: Boolean = false
    var onCheckedChangeListener: CheckedChangeListener? = null

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
            // If the listener sets the state again during its callback, the new value is stored
            // and drawn but not reported, which stops notifications from nesting.
            if (broadcasting) {
                return
            }
            broadcasting = true
            onCheckedChangeListener?.onCheckedChanged(this, this.checked)
            broadcasting = false
        }
    }

    /**
     * With notify false, the flag and the drawable state change without any callback; with notify
     * true this behaves exactly like setChecked.
     */
    fun setCheckedState(checked: Boolean, notify: Boolean) {
        if (notify) {
            isChecked = checked
        } else if (checked != this.checked) {
            this.checked = checked
            refreshDrawableState()
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves room for one extra state so mergeStates can write state_checked into the same
        // array.
        val drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)
        if (isChecked) {
            mergeStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    override fun performClick(): Boolean {
        // The state flips before super runs, so any OnClickListener already sees the new value.
        toggle()
        return super.performClick()
    }

    override fun toggle() {
        isChecked = !checked
    }

    interface CheckedChangeListener {
        fun onCheckedChanged(checkableView: View, isChecked: Boolean)
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked
        )

        fun mergeStates(a: IntArray, b: IntArray): IntArray {
            return View.mergeDrawableStates(a, b)
        }
    }
}
