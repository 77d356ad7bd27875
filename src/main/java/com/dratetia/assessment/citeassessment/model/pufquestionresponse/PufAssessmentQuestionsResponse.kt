/*
 * Wraps one question response (the assessment item, attempt ids, settings, state, a timestamp and
 * optional learning aids) so it can be passed between Android components as a Parcel. Fields are
 * written and read in declaration order, and the constructor must mirror writeToParcel exactly, or
 * every later read shifts. The item and the settings carry a 1/0 presence flag and use their own
 * CREATOR, state goes through writeParcelable, and learning aids are stored as a flag, a count and
 * one parcelable per aid.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.tdxassessment.response.LearningAid

data class PufAssessmentQuestionsResponse (

        var assessmentItem : PufAssessmentQuestionItem? = null,
        var attemptId : String? = null,
        var itemAttemptId : String?  = null,
        var settings : Settings?  = null,
        var state : State? = null,
        var timestamp: String? = null,
        var learningAids: List<LearningAid>? = null

): Parcelable {
        constructor(parcel: Parcel) : this(
            if(parcel.readInt() != 0)PufAssessmentQuestionItem.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.readString(),
            if(parcel.readInt() != 0)Settings.CREATOR.createFromParcel(parcel) else null,
            parcel.readParcelable(PufAssessmentQuestionsResponse::class.java.classLoader),
            parcel.readString(),
            if(parcel.readInt() != 0 )  arrayListOf<LearningAid>().also { arrayList ->
                repeat(parcel.readInt()) {
                    arrayList.add(parcel.readParcelable(PufAssessmentQuestionsResponse::class.java.classLoader))
                }
            } else null
        ) {
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int): Unit = with(parcel){
            // The 1 written here is the flag the constructor checks before calling the item's
            // CREATOR.
            if (assessmentItem != null) {
                parcel.writeInt(1)
                assessmentItem?.writeToParcel(parcel, 0)
            }else parcel.writeInt(0)
            parcel.writeString(attemptId)
            parcel.writeString(itemAttemptId)
            if (settings != null) {
                parcel.writeInt(1)
                settings?.writeToParcel(parcel, 0)
            }else parcel.writeInt(0)
            parcel.writeParcelable(state,flags)
            parcel.writeString(timestamp)
            // With three aids the sequence is 1, 3, then three parcelables; a null list writes
            // only 0 and reads back as null.
            if(learningAids != null)
            {
                parcel.writeInt(1)
                learningAids?.let { parcel.writeInt(it.size)
                    for (i in learningAids!!) {
                        parcel.writeParcelable(i,flags)
                    }
                }
            }
            else parcel.writeInt(0)
        }
        companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionsResponse> {
            override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionsResponse {
                return PufAssessmentQuestionsResponse(parcel)
            }

            override fun newArray(size: Int): Array<PufAssessmentQuestionsResponse?> {
                return arrayOfNulls(size)
            }
        }

}
