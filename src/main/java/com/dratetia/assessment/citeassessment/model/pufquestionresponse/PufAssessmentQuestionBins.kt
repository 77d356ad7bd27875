/*
 * Describes a bin with an id, alt text and optional title, and writes them into a Parcel. There is
 * no Parcel constructor; the CREATOR reads the fields inline in the same order writeToParcel
 * writes them. The title sits behind an int presence flag, so a null title costs one int.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionBins(
        var id: String? = null,
        var altText: String? = null,
        var title: PufAssessmentQuestionTitle? = null): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(altText)
        val title = this.title
        if (title != null) {
            parcel.writeInt(1)
            title.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionBins> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionBins {
            // Kotlin evaluates arguments left to right, so the two strings are read before the
            // title flag, matching the write order.
            return PufAssessmentQuestionBins(parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) PufAssessmentQuestionTitle.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionBins?> {
            return arrayOfNulls(size)
        }
    }
}
