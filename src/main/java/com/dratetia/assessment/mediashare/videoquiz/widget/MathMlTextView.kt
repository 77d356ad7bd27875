/*
 * Text view that ties a MathMlRenderDelegate to its lifecycle. It resumes the delegate on attach,
 * pauses it on detach and refreshes it when the text colour changes. It also merges the delegate's
 * saved state into a Bundle that carries the parent TextView state under its own key.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * A view used for rendering content that contains MathML, while additionally handling any
 * lifecycle events to ensure resources are freed up when not needed.
 */
class MathMlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), DelegateHost {

    override val delegate = MathMlRenderDelegate(this)
    private val parentStateKey = "MathMlTextView.PARENT_STATE"

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        delegate.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        delegate.pause()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val state = delegate.saveState()

        // If the delegate has no state, the parent state is returned unchanged; otherwise one
        // Bundle holds the parent state plus all of the delegate's entries.
        return state?.let {
            val bundle = Bundle()
            bundle.putParcelable(parentStateKey, superState)
            bundle.putAll(it)
            return bundle
        } ?: return superState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any Bundle is treated as the merged format built by onSaveInstanceState; other state
        // goes straight to the superclass.
        if (state is Bundle) {
            val parentState = state.getParcelable<Parcelable?>(parentStateKey)
            // Falls back to EMPTY_STATE when the Bundle holds no parent state.
            super.onRestoreInstanceState(parentState ?: BaseSavedState.EMPTY_STATE)
            delegate.restoreState(state)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        delegate.refresh(color)
    }
}
