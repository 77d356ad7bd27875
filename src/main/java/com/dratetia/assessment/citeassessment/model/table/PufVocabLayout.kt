/*
 * Holds a layout type string and an optional VocabSentence list, written to a Parcel as the type,
 * a presence int, and then, when the list is present, its count followed by each sentence's own
 * fields. createFromParcel replays that exact sequence. PufVocabContent calls it inline when its
 * own layout flag is set.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.vocab.models.VocabSentence

data class PufVocabLayout(
        val layoutType: String? = null,
        val sentences: List<VocabSentence>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PufVocabLayout> {
        override fun createFromParcel(parcel: Parcel): PufVocabLayout {
            val layoutType = parcel.readString()
            val sentences = if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                val list = ArrayList<VocabSentence>(count)
                while (count != 0) {
                    // Sentences are written inline through writeToParcel with no class name
                    // stored, so they are read back directly with VocabSentence's creator rather
                    // than with readParcelable.
                    list.add(VocabSentence.CREATOR.createFromParcel(parcel) as VocabSentence)
                    count--
                }
                list
            } else {
                null
            }
            return PufVocabLayout(layoutType, sentences)
        }

        override fun newArray(size: Int): Array<PufVocabLayout?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.layoutType)
        // Presence flag, then size and items
        val sentences = this.sentences
        if (sentences != null) {
            parcel.writeInt(1)
            parcel.writeInt(sentences.size)
            for (sentence in sentences) {
                sentence.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }
}
