package com.dratetia.ada.common.ui.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatCheckBox
import com.dratetia.ada.common.R
import com.dratetia.ada.common.ui.widget.TriStateCheckbox.State2.Checked
import com.dratetia.ada.common.ui.widget.TriStateCheckbox.State2.Intermediate
import com.dratetia.ada.common.ui.widget.TriStateCheckbox.State2.Unchecked

/**
 * Checkbox implementation with explicit support for a tri-state value (selected, unknown, deselected).
 */
open class TriStateCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {
    /**
     * The state of the checkbox.
     */
    enum class State2 {
        /** State signifying the checkbox is checked or in an affirming state */
        Checked,

        /** State signifying the checkbox is unchecked or in a neutral state */
        Unchecked,

        /** State signifying the checkbox is neither checked, nor unchecked or set to indicate some kind of in-between state */
        Intermediate
    }

    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * A re-entrancy guard: setting isChecked from code calls the listener again, and this flag
     * stops that nested call from changing the state or notifying the client.
     */
    private var updating = false

    private var state: State2 = Unchecked

    init {
        // Applies the drawable for the initial Unchecked state before any listener exists.
        setStateInternal(state)

        super.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (!updating) {
                    // A user toggle only ever gives Checked or Unchecked; Intermediate is reached
                    // only through setState.
                    setState(if (isChecked) Checked else Unchecked)
                    // The client listener is called only for changes that did not come from
                    // setStateInternal.
                    checkedChangeListener?.onCheckedChanged(buttonView, isChecked)
                }
            }
        })
    }

    private fun setStateInternal(newState: State2) {
        if (!updating) {
            updating = true
            setButtonDrawable(getDrawableForState(newState))
            val isChecked = newState == Checked

            // Assigned only when different, so no extra checked-change event fires.
            if (this.isChecked != isChecked) {
                this.isChecked = isChecked
            }

            updating = false
        }
    }

    @DrawableRes
    open fun getDrawableForState(state: State2) = when (state) {
        Checked -> R.drawable.ic_check_box_checked_24dp
        State2.Unchecked -> R.drawable.ic_check_box_unchecked_24dp
        Intermediate -> R.drawable.ic_check_box_indeterminate_24dp
    }

    /**
     * Current [State2] of this checkbox.
     */
    fun getState(): State2 = state

    /**
     * Set the [State2] of this checkbox.
     */
    fun setState(newState: State2) {
        // Setting the same state again does nothing, so the drawable is not reset.
        if (newState != state) {
            state = newState
            setStateInternal(newState)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Assumes the parcelable is the SavedState produced by onSaveInstanceState; any other type
        // makes this cast throw.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.parentState)
        setState(savedState.state2)
    }

    override fun onSaveInstanceState(): Parcelable = SavedState(super.onSaveInstanceState()!!, state)

    /**
     * Sets an object to listen for changes to the checked state of this button.
     */
    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        // Stores the client listener instead of replacing the internal one, which must stay
        // installed.
        checkedChangeListener = listener
    }

    private class SavedState(
        val parentState: Parcelable,
        val state2: State2
    ) : View.BaseSavedState(parentState), Parcelable {

        override fun describeContents(): Int { return 0 }
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(parentState, flags)
            // The state is stored by its enum name, so renaming a constant breaks restoring older
            // saved data.
            parcel.writeString(state2.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                // Reads the fields in the same order writeToParcel wrote them, parent state first
                // and the name second.
                override fun createFromParcel(parcel: Parcel) = SavedState(
                    parcel.readParcelable(SavedState::class.java.classLoader)!!,
                    State2.valueOf(parcel.readString()!!)
                )

                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }
}
