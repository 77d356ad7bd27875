/*
 * Wraps an optional list of content entries and converts it to and from an Android Parcel. The
 * list is written as an int flag (1 present, 0 absent), then a count, then each entry through its
 * own writeToParcel; the Creator reads the same sequence and rebuilds each entry with
 * PufAssessmentQuestionContentList.CREATOR, so both sides must stay in step.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds the content list of a question's interface.
 */
data class PufAssessmentQuestionInterface(
    var contentList: List<PufAssessmentQuestionContentList>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufAssessmentQuestionInterface> = Creator()
    }

    class Creator : Parcelable.Creator<PufAssessmentQuestionInterface> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionInterface {
            val hasContentList = parcel.readInt()
            val contentList = if (hasContentList != 0) {
                // An empty list is written as flag 1 and count 0, so it comes back as an empty
                // list rather than null.
                val contentCount = parcel.readInt()
                ArrayList<PufAssessmentQuestionContentList>(contentCount).apply {
                    repeat(contentCount) {
                        add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            return PufAssessmentQuestionInterface(contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionInterface?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (contentList != null) {
            parcel.writeInt(1)
            parcel.writeInt(contentList!!.size)
            contentList!!.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
    }
}
