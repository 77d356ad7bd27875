/*
 * Holds one bin of a matching or sorting question, with its title, values, chosen and correct
 * choice indexes, alt text and display flags, and makes it a Parcelable. writeToParcel and the
 * Parcel constructor walk the same fields in the same order, and CREATOR sends unparcelling to
 * that constructor.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage

class MatchingBins() : Parcelable {

    var title: SortingDataTitle? = null
    var values: List<Int>? = null
    var userSelectedChoiceIndex: Int = -1
    var correctChoiceIndex: Int = -1
    /**
     * These lists, title, values and magnifyImage are not written to the parcel, so a copy rebuilt
     * from a parcel has empty lists and null for the others.
     */
    var userSelectedChoiceIndexes = ArrayList<Int>()
    var correctChoiceIndexes = ArrayList<Int>()
    var id: String? = null
    var altText: String? = null

    var altSpannedText: SpannableStringBuilder? = null
    var isCorrect: Boolean = false
    var binRef: String? = null
    var isHighlighted: Boolean = false
    var contentType: String? = null
    var isExpanded: Boolean = false
    var magnifyImage: MatchingMagnifyImage? = null

    // Only the scalar fields and the spanned alt text are parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(altText)
        // Booleans are written as one byte, 1 or 0, and are read back as true for any non-zero
        // byte.
        parcel.writeByte(if (isCorrect) 1 else 0)
        parcel.writeInt(userSelectedChoiceIndex)
        parcel.writeInt(correctChoiceIndex)
        parcel.writeString(binRef)
        parcel.writeByte(if (isHighlighted) 1 else 0)
        parcel.writeString(contentType)
        parcel.writeByte(if (isExpanded) 1 else 0)
        // TextUtils writes the text with its spans, so styling survives the trip. This write must
        // stay last because the constructor reads it last.
        TextUtils.writeToParcel(altSpannedText, parcel, flags)
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        altText = parcel.readString()
        isCorrect = parcel.readByte() != 0.toByte()
        userSelectedChoiceIndex = parcel.readInt()
        correctChoiceIndex = parcel.readInt()
        binRef = parcel.readString()
        isHighlighted = parcel.readByte() != 0.toByte()
        contentType = parcel.readString()
        isExpanded = parcel.readByte() != 0.toByte()
        // The creator returns a plain CharSequence or null. A non-null result is wrapped in a new
        // SpannableStringBuilder to match the field's type, while null leaves the field null.
        altSpannedText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchingBins> {
        override fun createFromParcel(parcel: Parcel): MatchingBins {
            return MatchingBins(parcel)
        }

        override fun newArray(size: Int): Array<MatchingBins?> {
            return arrayOfNulls(size)
        }
    }

}
