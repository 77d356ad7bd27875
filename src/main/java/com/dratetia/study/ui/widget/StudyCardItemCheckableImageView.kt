/*
 * An image view that acts as a Checkable: a private flag drives the state_checked drawable state
 * and an optional listener callback. All paths that change the state (clicks, toggle, setChecked)
 * refresh the drawable before notifying. updateChecked adds a path that updates the view without
 * calling the listener.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class StudyCardItemCheckableImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {
    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View, isChecked: Boolean)
    }

    /**
     * Passing shouldNotifyListener as false changes the flag and redraws the state only on an
     * actual change, and skips the listener.
     */
    fun updateChecked(isChecked: Boolean, shouldNotifyListener: Boolean) {
        if (shouldNotifyListener) {
            setChecked(isChecked)
        } else {
            if (checked != isChecked) {
                checked = isChecked
                refreshDrawableState()
            }
        }
    }

    private var checked = false
    /**
     * Set while the listener runs. A setChecked call made from inside the listener updates the
     * state but does not start a second notification.
     */
    private var isNotifying = false
    var onCheckedChangeListener: OnCheckedChangeListener? =  null

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks the parent for one more slot than requested, to hold state_checked when the view is
        // checked.
        val drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    override fun performClick(): Boolean {
        // The state flips first, so listeners run by super.performClick observe the updated value.
        toggle()
        return super.performClick()
    }

    override fun setChecked(isChecked: Boolean) {
        if (checked != isChecked) {
            checked = isChecked
            refreshDrawableState()
            if (isNotifying) return
            isNotifying = true
            onCheckedChangeListener?.onCheckedChanged(this, checked)
            isNotifying = false
        }
    }

    override fun toggle() {
        setChecked(!checked)
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}
