/*
 * Moves question instructions, an optional list of CiteContent, through an Android Parcel. Unlike
 * the sibling models, each element goes through writeParcelable, which stores the element's class
 * name ahead of its data. Each element is read back with readParcelable, using this class's class
 * loader to resolve that name.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.CiteContent

import java.util.ArrayList

data class AssessmentQuestionInstructions(var content: List<CiteContent>? = null) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The layout is a 1/0 presence flag, then the count, then one Parcelable record per
            // element; null writes only the 0.
            if (content != null) {
                writeInt(1)
                writeInt((content as MutableList<CiteContent>).size)
                (content as MutableList<CiteContent>).forEach {
                    writeParcelable(it, flags)
                }
            } else {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AssessmentQuestionInstructions> {
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionInstructions = parcel.run {
            val content: ArrayList<CiteContent>? = if (readInt() != 0) {
                var length1 = readInt()
                ArrayList<CiteContent>(length1).apply {
                    while (length1 != 0) {
                        add(parcel.readParcelable<CiteContent>(AssessmentQuestionInstructions::class.java.classLoader))
                        length1--
                    }
                }
            } else {
                null
            }

            AssessmentQuestionInstructions(content)
        }

        override fun newArray(size: Int) = arrayOfNulls<AssessmentQuestionInstructions>(size)
    }
}
