/*
 * Holds a question title made of optional alt text and an optional list of inline PufCiteContent
 * items, and converts it to and from an Android Parcel. The alt text goes first as a string, then
 * the list as a presence flag, a size and each item through writeParcelable; the constructor reads
 * them back in that order.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

data class PufAssessmentQuestionTitle (
    var altText: String? = null,
    var inlineContents: List<PufCiteContent>? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if(parcel.readInt() != 0) arrayListOf<PufCiteContent>().also { arrayList ->
            repeat(parcel.readInt()) {
                // For example, a list of two items is written as 1, 2, item, item, and is rebuilt
                // here by two readParcelable calls.
                arrayList.add(
                    parcel.readParcelable(
                        PufAssessmentQuestionTitle::class.java.classLoader
                    ))
            }
        } else null
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        dest.writeString(altText)
        if(inlineContents != null)
        {
            dest.writeInt(1)
            inlineContents?.let {
                dest.writeInt(it.size)
                for (i in inlineContents!!.iterator()) {
                    dest.writeParcelable(i, flags)
                }
            }
        }
        else dest.writeInt(0)
    }
    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionTitle> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionTitle {
            return PufAssessmentQuestionTitle(parcel)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionTitle?> {
            return arrayOfNulls(size)
        }
    }

}
