/*
 * Moves a question body, an optional list of AssessmentQuestionParts, through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel share one layout: a 1/0 presence flag, then the
 * count, then each part in list order.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class AssessmentQuestionBody(var parts: List<AssessmentQuestionParts>? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Null writes only 0, while an empty list writes 1 and then a count of 0, so a round
            // trip keeps null and empty apart.
            if (parts != null) {
                writeInt(1)
                writeInt((parts as MutableList<AssessmentQuestionParts>).size)
                (parts as MutableList<AssessmentQuestionParts>).forEach {
                    // Parts are written with no type tag, so the reader must rebuild them with
                    // AssessmentQuestionParts.CREATOR in the same order.
                    it.writeToParcel(parcel, 0)
                }
            } else {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AssessmentQuestionBody> {

        override fun createFromParcel(parcel: Parcel): AssessmentQuestionBody = parcel.run {
            val assessmentQuestionParts = if (readInt() != 0) {
                var length1 = readInt()
                ArrayList<AssessmentQuestionParts>(length1).apply {
                    while (length1 != 0) {
                        add(AssessmentQuestionParts.CREATOR.createFromParcel(parcel))
                        length1--
                    }
                }
            } else {
                null
            }
            AssessmentQuestionBody(assessmentQuestionParts)
        }

        override fun newArray(size: Int) = arrayOfNulls<AssessmentQuestionBody>(size)
    }
}
