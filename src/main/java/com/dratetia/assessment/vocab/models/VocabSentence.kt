/*
 * A parcelable sentence with an id, its terms and its cite contents, written with a leading marker
 * so that a zero marker reads back as null.
 */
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
     * A presence marker is written, then id, terms and citeContents, in the order
     * createFromParcel reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeString(id)
        parcel.writeList(terms)
        parcel.writeList(citeContents)
    }

    companion object CREATOR : Parcelable.Creator<VocabSentence> {
        override fun createFromParcel(parcel: Parcel): VocabSentence? {
            // A marker of zero yields null instead of a sentence. The two lists are read with
            // their element classes' loaders and cast without checking elements, and a list
            // written as null reads back as null.
            return if (parcel.readInt() != 0) {
                VocabSentence().apply {
                    id = parcel.readString()
                    terms = parcel.readArrayList(Terms::class.java.classLoader) as List<Terms>?
                    citeContents = parcel.readArrayList(PufCiteContent::class.java.classLoader) as List<PufCiteContent>?
                }
            } else null
        }

        override fun newArray(size: Int): Array<VocabSentence?> {
            return arrayOfNulls(size)
        }
    }
}
