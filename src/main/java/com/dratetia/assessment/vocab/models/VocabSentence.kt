package com.dratetia.assessment.vocab.models

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

class VocabSentence : Parcelable {
    var citeContents: List<PufCiteContent>? = null
    var terms: List<Terms>? = null
    var id: String? = null
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only a presence marker is written. citeContents, terms and id are not parcelled, so a
     * restored sentence has all three null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<VocabSentence> {
        override fun createFromParcel(parcel: Parcel): VocabSentence? {
            // A zero marker gives null instead of a sentence.
            return if (parcel.readInt() != 0) {
                VocabSentence()
            } else null
        }

        override fun newArray(size: Int): Array<VocabSentence?> {
            return arrayOfNulls(size)
        }
    }
}
