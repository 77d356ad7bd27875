/*
 * Parcels a question part made of an optional list of CiteContent entries and an id. The list is
 * written as a 1 or 0 presence marker, a count, and then each entry through writeParcelable. That
 * call records the entry's class, so readParcelable can rebuild it using this class's loader. The
 * id follows the list, and Creator reads both back in the same order.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class AssessmentQuestionParts(var content: List<CiteContent>? = null, var id: String? = null):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        content?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeParcelable(it,flags)
            }
        } ?: parcel.writeInt(0)//Write 0  if content is null
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AssessmentQuestionParts> {
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionParts {
            return AssessmentQuestionParts(
                if (parcel.readInt() != 0) {
                    mutableListOf<CiteContent>().apply {
                        repeat(parcel.readInt()) {
                            // The !! makes a null entry coming back from readParcelable throw a
                            // NullPointerException instead of being added to the list.
                            add(parcel.readParcelable(AssessmentQuestionParts::class.java.classLoader)!!)
                        }
                    }
                } else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AssessmentQuestionParts?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentQuestionParts> = Creator()
    }

}
