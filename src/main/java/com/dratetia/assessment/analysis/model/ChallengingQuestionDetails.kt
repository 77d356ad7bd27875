/*
 * Holds course, assignment and assessment ids, a list of question ids, a policy URL and an attempt
 * id, and moves them between Android components as a Parcelable. writeToParcel and the private
 * ParcelCreator must stay in step: every field is written and read in the same order, and the
 * question list is preceded by its length. Only attemptId can be changed after construction.
 */
package com.dratetia.assessment.analysis.model

import android.os.Parcel
import android.os.Parcelable

data class ChallengingQuestionDetails
constructor(val courseId: String,
            val assignmentId: String,
            val assessmentId: String,
            val questionIds: ArrayList<String>,
            val policyUrl: String,
            var attemptId: String)  : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(courseId)
        parcel.writeString(assignmentId)
        parcel.writeString(assessmentId)
        // The count goes first so createFromParcel knows how many strings follow; three ids are
        // written as 3 and then three strings.
        parcel.writeInt(questionIds.size)
        for (id in questionIds) {
            parcel.writeString(id)
        }
        parcel.writeString(policyUrl)
        parcel.writeString(attemptId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChallengingQuestionDetails> = ParcelCreator()
    }

    private class ParcelCreator : Parcelable.Creator<ChallengingQuestionDetails> {
        override fun createFromParcel(source: Parcel): ChallengingQuestionDetails {
            val courseId = source.readString()
            val assignmentId = source.readString()
            val assessmentId = source.readString()
            val size = source.readInt()
            val questionIds = ArrayList<String>(size)
            for (i in 0 until size) {
                questionIds.add(source.readString()!!)
            }
            val policyUrl = source.readString()
            val attemptId = source.readString()

            // Each !! throws NullPointerException if that string was written as null, because the
            // constructor accepts only non-null values.
            return ChallengingQuestionDetails(
                    courseId!!,
                    assignmentId!!,
                    assessmentId!!,
                    questionIds,
                    policyUrl!!,
                    attemptId!!)
        }

        override fun newArray(size: Int): Array<ChallengingQuestionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
