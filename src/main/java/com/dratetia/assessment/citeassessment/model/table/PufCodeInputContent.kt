/*
 * Describes a code input item: its editor settings, such as language, line numbering, initial
 * cursor row and column and initial code lines, plus an optional nested PufCodeInputState. It
 * moves across a Parcel positionally: createFromParcel reads fields in exactly the order
 * writeToParcel writes them, so adding or reordering a property means changing both methods
 * together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufCodeInputContent(
    val language: String? = null,
    val showLineNumbers: Boolean = false,
    val initialLineNumber: Int = 0,
    val isSimple: Boolean = false,
    val state: PufCodeInputState? = null,
    val hasSampleAnswer: Boolean = false,
    val cursorInitialRow: Int = 0,
    val cursorInitialCol: Int = 0,
    val initialCode: List<String>? = null
) : PufCiteContent(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(language)
        // Booleans are written as ints, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        parcel.writeInt((if (showLineNumbers) 1 else 0))
        parcel.writeInt(initialLineNumber)
        parcel.writeInt(if (isSimple) 1 else 0)
        // A presence flag precedes the optional state
        if (state != null) {
            parcel.writeInt(1)
            state.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (hasSampleAnswer) 1 else 0)
        parcel.writeInt(cursorInitialRow)
        parcel.writeInt(cursorInitialCol)
        // A null initialCode is written as a null list, and createStringArrayList returns null for
        // it on the read side.
        parcel.writeStringList(initialCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufCodeInputContent> {
        override fun createFromParcel(parcel: Parcel): PufCodeInputContent {
            return PufCodeInputContent(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) PufCodeInputState.CREATOR.createFromParcel(parcel) else null,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<PufCodeInputContent?> {
            return arrayOfNulls(size)
        }
    }
}
