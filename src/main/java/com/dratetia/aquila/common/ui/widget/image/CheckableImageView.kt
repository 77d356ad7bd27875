package com.dratetia.aquila.common.ui.widget.image

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView that checkable
 */
class CheckableImageView : AppCompatImageView, Checkable {

    companion object {
        /**
         * Drawable state added while checked, so selectors can style the checked look.
         */
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)

        /**
         * Merge drawable states
         */
        private fun mergeStates(baseState: IntArray, additionalState: IntArray): IntArray =
                View.mergeDrawableStates(baseState, additionalState)
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: View, checked: Boolean)
    }

    private var checked = false
    /**
     * Guards against re-entry: a listener that calls setChecked during its callback changes the
     * state but is not notified again.
     */
    private var notifying = false

    // Checked changed listener
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * Create from XML layout
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr)

    /**
     * Update checked state, notifying the listener only when requested
     */
    fun updateChecked(newChecked: Boolean, notify: Boolean) {
        // With notify the change goes through setChecked and reaches the listener; otherwise only
        // the state and drawable change.
        if (notify) {
            // Set new checked state
            setChecked(newChecked)
        } else if (newChecked != checked) {
            // Update checked state
            checked = newChecked

            // Refresh status
            refreshDrawableState()
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * On create drawable state
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Get drawable status
        val drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.size)

        // If checked
        if (isChecked) {
            // mergeStates writes into drawableState in place, which is why the extra slot was
            // reserved above; the returned array is not needed.
            mergeStates(drawableState, CHECKED_STATE_SET)
        }

        // Return state
        return drawableState
    }

    /**
     * Perform click for clicking
     */
    override fun performClick(): Boolean {
        // Toggle status
        toggle()

        // Perform click
        return super.performClick()
    }

    /**
     * Nothing happens when the value is unchanged, so repeated calls never notify twice.
     */
    override fun setChecked(newChecked: Boolean) {
        if (newChecked != checked) {
            // Update checked state
            checked = newChecked

            // Refresh state
            refreshDrawableState()

            if (!notifying) {
                // Begin notify
                notifying = true

                // Notify listener
                onCheckedChangeListener?.onCheckedChanged(this, checked)

                // End notify
                notifying = false
            }
        }
    }

    override fun toggle() {
        // Goes through setChecked, so a click toggles and notifies the listener before the click
        // listener runs.
        isChecked = !checked
    }
}
