/*
 * Holds vocabulary cite content and round-trips it through a Parcel: two booleans, an optional
 * ChoiceItem list and an optional PufVocabLayout. The booleans travel as ints (1 or 0). The list
 * and the layout each sit behind a presence int, so null and an empty list stay distinct.
 * createFromParcel must read the fields in exactly the order writeToParcel writes them.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.models.ChoiceItem

data class PufVocabContent(
        val reusableItems: Boolean = false,
        val showSentenceNumbers: Boolean = false,
        val choices: List<ChoiceItem>? = null,
        val layout: PufVocabLayout? = null
) : PufCiteContent() {

    companion object CREATOR : Parcelable.Creator<PufVocabContent> {
        override fun createFromParcel(parcel: Parcel): PufVocabContent {
            val reusableItems = parcel.readInt() != 0
            val showSentenceNumbers = parcel.readInt() != 0
            val choices = if (parcel.readInt() != 0) {
                // The count written by writeToParcel both sizes the list and bounds the loop; a
                // count of 3 reads three items, while a count of 0 yields an empty but non-null
                // list.
                var count = parcel.readInt()
                val list = ArrayList<ChoiceItem>(count)
                while (count != 0) {
                    // Items are read with readParcelable to match writeParcelable on the writing
                    // side, which stores each item's class along with its data; this class's class
                    // loader is used to resolve that class.
                    list.add(parcel.readParcelable<ChoiceItem>(PufVocabContent::class.java.classLoader) as ChoiceItem)
                    count--
                }
                list
            } else {
                null
            }
            val layout = if (parcel.readInt() != 0) PufVocabLayout.CREATOR.createFromParcel(parcel) else null
            return PufVocabContent(reusableItems, showSentenceNumbers, choices, layout)
        }

        override fun newArray(size: Int): Array<PufVocabContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (reusableItems) 1 else 0)
        parcel.writeInt(if (showSentenceNumbers) 1 else 0)
        // Presence flag, then size and items
        val choices = this.choices
        if (choices != null) {
            parcel.writeInt(1)
            parcel.writeInt(choices.size)
            for (item in choices) {
                parcel.writeParcelable(item, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        val layout = this.layout
        if (layout != null) {
            parcel.writeInt(1)
            layout.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }
}
