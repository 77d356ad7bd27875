package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wrapper for a payload sent to the view, so that it is consumed only once.
 */
data class ViewEffects<out T : Parcelable>(val payload: T? = null,
                                           val isConsumed: AtomicBoolean = AtomicBoolean(false)) : Parcelable {

    /**
     * Execute the [action] only if it is not yet consumed. Otherwise, ignore it.
     */
    fun consume(action: (T?) -> Unit) {
        // getAndSet(true) returns the old flag, so only the first caller sees false and runs the
        // action, even across threads.
        if (!isConsumed(true)) {
            action(payload)
        }
    }

    /**
     * Atomically sets the consumed flag to [replace]
     * @param replace Optional (defaults to false): the new value of [isConsumed]
     * @return Returns the previous value of [isConsumed]
     */
    private fun isConsumed(replace: Boolean = false): Boolean {
        return isConsumed.getAndSet(replace)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Order matters: the payload is written before the flag, and createFromParcel reads them
        // in that sequence.
        out.writeParcelable(payload, flags)
        out.writeSerializable(isConsumed)
    }

    companion object CREATOR : Parcelable.Creator<ViewEffects<Parcelable>> {
        override fun createFromParcel(parcel: Parcel): ViewEffects<Parcelable> {
            // The class loader of ViewEffects is passed so the payload's concrete Parcelable class
            // can be resolved when read back.
            val payload = parcel.readParcelable<Parcelable>(ViewEffects::class.java.classLoader)
            // The consumed flag survives parcelling, so an effect already handled before a save is
            // not replayed after restore.
            return ViewEffects(payload, parcel.readSerializable() as AtomicBoolean)
        }

        override fun newArray(size: Int): Array<ViewEffects<Parcelable>?> = arrayOfNulls(size)
    }
}
