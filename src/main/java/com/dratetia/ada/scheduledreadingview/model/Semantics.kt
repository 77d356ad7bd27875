/*
 * Pairs a character range with a ScriptPosition and parcels it as two ints followed by the enum's
 * name, which the creator reads back in that order.
 */
package com.dratetia.ada.scheduledreadingview.model

import android.os.Parcel
import android.os.Parcelable

data class Semantics(val charStart: Int, val charEnd: Int,
                     val type: ScriptPosition) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(charStart)
        dest.writeInt(charEnd)
        dest.writeString(type.name)
    }

    companion object {
        @JvmField
        val CREATOR = SemanticsCreator()
    }

    class SemanticsCreator : Parcelable.Creator<Semantics> {
        /**
         * valueOf throws for a name that matches no current constant, so renaming a constant
         * breaks reading older parcels.
         */
        override fun createFromParcel(source: Parcel) =
                Semantics(
                        source.readInt(),
                        source.readInt(),
                        ScriptPosition.valueOf(source.readString()!!))

        override fun newArray(size: Int): Array<Semantics?> {
            return arrayOfNulls(size)
        }

    }
}
