/*
 * Holds one question response (the item, its state and settings, attempt ids, learning aids and
 * points earned) and lets Android pass it between components as a Parcel. writeToParcel and
 * Creator.createFromParcel must agree on field order: timestamp, item flag and item, state,
 * settings flag and settings, attemptId, itemAttemptId, aid flag with count and aids, then
 * pointsEarned. Each nested object written inline is preceded by an int flag of 1 or 0, so the
 * reader checks the flag before decoding. A new field must be written and read at the same
 * position in both methods.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.tdxassessment.response.LearningAid

data class AssessmentQuestionsResponse(
    var timestamp: String? = null,
    var assessmentItem: AssessmentQuestionItem? = null,
    var state: State? = null,
    var settings: Settings? = null,
    var attemptId: String? = null,
    var itemAttemptId: String? = null,
    var learningAids: List<LearningAid>? = null,
    var pointsEarned: Float = 0f
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(timestamp)
        // The item is written inline, not through writeParcelable, so nothing records null for it.
        // A 1 flag comes before its fields and a 0 stands alone.
        if (assessmentItem != null) {
            parcel.writeInt(1)
            assessmentItem!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // writeParcelable records the class name and handles null itself, so state needs no flag.
        parcel.writeParcelable(state, flags)
        if (settings != null) {
            parcel.writeInt(1)
            settings!!.writeToParcel(parcel, 0)

        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(attemptId)
        parcel.writeString(itemAttemptId)

        // The list is laid out as flag, size, then each aid. Two aids give 1, 2, aid, aid, and
        // null gives just 0. An empty list writes 1, 0 and reads back as an empty list, not null.
        if (learningAids != null) {
            parcel.writeInt(1)
            parcel.writeInt(learningAids!!.size)

            for (i in learningAids!!) {
                parcel.writeParcelable(i, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeFloat(pointsEarned)
    }

    class Creator : Parcelable.Creator<AssessmentQuestionsResponse> {
        override fun createFromParcel(source: Parcel): AssessmentQuestionsResponse {
            val timestamp = source.readString()
            var assessmentItem: AssessmentQuestionItem? = null
            // A nonzero flag means item fields follow. When it is 0 the item read is skipped, so
            // the next read lands on state.
            val temp = source.readInt()
            if (temp != 0) {
                assessmentItem = AssessmentQuestionItem.CREATOR.createFromParcel(source)
            }

            // This class's loader resolves the class name that writeParcelable stored.
            val state = source.readParcelable<State>(AssessmentQuestionsResponse::class.java.classLoader)
            var settings: Settings? = null
            if (source.readInt() != 0) {
                settings = Settings.CREATOR.createFromParcel(source)
            }
            val attemptId = source.readString()
            val itemAttemptId = source.readString()
            var learningAids: ArrayList<LearningAid>? = null
            if (source.readInt() != 0) {
                learningAids = ArrayList<LearningAid>()
                // The size is present only after a nonzero flag, so it must be read here and not
                // before the check.
                val size = source.readInt()

                for (tempSlide in 0 until size) {

                    learningAids.add(
                        source.readParcelable(
                            AssessmentQuestionsResponse::class.java.classLoader
                        )
                    )
                }
            }
            val pointsEarned = source.readFloat()
            // Arguments follow the constructor's parameter order, which matches the write order.
            return AssessmentQuestionsResponse( timestamp,
                assessmentItem,
                state,
                settings,
                attemptId ,
                itemAttemptId,
                learningAids,
                pointsEarned
            )
        }

        override fun newArray(size: Int): Array<AssessmentQuestionsResponse?> {
            return arrayOfNulls(size)
        }


    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

}
