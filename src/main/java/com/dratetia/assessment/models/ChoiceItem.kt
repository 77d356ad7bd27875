/*
 * Models one choice in an assessment question: its text, selection, highlight and fixed-position
 * state, and answers per bin. It implements Parcelable by hand. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so any added or reordered field must
 * change in both. magnifyImage and inlineContents are not parcelled and come back null.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

class ChoiceItem() : Parcelable {
    /**
     * Nullable with a default of -1; a parcelled null comes back as null, not -1.
     */
    var id: Int? = -1
    var text: String? = null
    var type: String? = null
    var magnifyImage: MatchingMagnifyImage? = null
    var isSelected = false
    var isHighlighted = false
    var fixedPosition = false
    var assessmentType: Int? = -1
    var choiceSpannedText: SpannableStringBuilder? = null
    var typeBlockType: String? = null
    var inlineContents: List<PufCiteContent>? = null
    var answerBins: HashMap<String, Boolean> = hashMapOf()

    constructor(parcel: Parcel) : this() {
        // writeValue and readValue keep null. The safe cast also yields null if the stored value
        // is not an Int.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        text = parcel.readString()
        type = parcel.readString()
        typeBlockType = parcel.readString()
        // Each flag takes one byte, and any nonzero byte reads as true.
        isSelected = parcel.readByte() != 0.toByte()
        isHighlighted = parcel.readByte() != 0.toByte()
        fixedPosition = parcel.readByte() != 0.toByte()
        // The parcel yields a String or SpannableString, so it is wrapped rather than cast
        choiceSpannedText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(
            parcel
        )?.let { SpannableStringBuilder(it) }
        assessmentType = parcel.readValue(Int::class.java.classLoader) as? Int
        // readHashMap returns an untyped map, so this unchecked cast relies on writeMap having
        // stored String keys and Boolean values.
        answerBins = parcel.readHashMap(Boolean::class.java.classLoader) as HashMap<String, Boolean>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(text)
        parcel.writeString(type)
        parcel.writeString(typeBlockType)
        parcel.writeByte(if (isSelected) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isHighlighted) 1.toByte() else 0.toByte())
        parcel.writeByte(if (fixedPosition) 1.toByte() else 0.toByte())
        TextUtils.writeToParcel(choiceSpannedText, parcel, flags)
        parcel.writeValue(assessmentType)
        parcel.writeMap(answerBins as Map<*, *>)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR so the framework finds it when it rebuilds the object.
     */
    companion object CREATOR : Parcelable.Creator<ChoiceItem> {
        override fun createFromParcel(parcel: Parcel): ChoiceItem {
            return ChoiceItem(parcel)
        }

        override fun newArray(size: Int): Array<ChoiceItem?> {
            return arrayOfNulls(size)
        }
    }
}
