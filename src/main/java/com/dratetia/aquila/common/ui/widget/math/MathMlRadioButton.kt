/*
 * Radio button whose math content is managed by a MathMlRenderDelegate bound to itself, which is
 * resumed on attach, paused on detach and refreshed on each text color change. Instance state is
 * saved as the base state alone or as a Bundle combining the base state under parentStateKey with
 * the delegate's entries.
 */
package com.dratetia.aquila.common.ui.widget.math

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import com.dratetia.aquila.common.R.attr

/**
 * MathML (Math content) RadioButton
 */
class MathMlRadioButton :
        AppCompatRadioButton,
        MathMlHost {

    // Parent Instance State Key
    private val parentStateKey = "MathMlRadioButton.PARENT_STATE"

    // Math Delegate
    override val delegate: MathMlRenderDelegate =
            MathMlRenderDelegate(this)

    /**
     * Create from XML layout
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = attr.radioButtonStyle) :
            super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        delegate.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delegate.pause()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Check if it is bundle
        if (state is Bundle) {
            // Restore the base class first from its nested entry, falling back to EMPTY_STATE when
            // the key is missing.
            super.onRestoreInstanceState(state.getParcelable(parentStateKey)
                    ?: View.BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Get parent state
        val parentState = super.onSaveInstanceState()
        // A null delegate state means no Bundle is built and the base state is returned as is; the
        // !! then throws if the base also returned null.
        val delegateState = delegate.saveState()

        // Create self bundle
        return delegateState?.let {
            val bundle = Bundle()
            bundle.putParcelable(parentStateKey, parentState)
            bundle.putAll(it)
            return bundle
            // Return parent state by default
        } ?: parentState!!
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        delegate.refresh(color)
    }
}
