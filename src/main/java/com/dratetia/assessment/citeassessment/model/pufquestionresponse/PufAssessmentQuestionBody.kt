/*
 * Holds an optional introduction and an optional list of steps, and flattens both into a Parcel.
 * Each part starts with an int presence flag. Steps add a count after their flag, then each step
 * in list order. The Parcel constructor reads these back in the same sequence, so the flag, count
 * and items must stay in this order on both sides. A null list and an empty list stay distinct:
 * null writes just 0, while an empty list writes 1 then 0.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class PufAssessmentQuestionBody(
        var introduction: PufAssessmentQuestionIntroduction? = null,
        var steps: List<PufAssessmentQuestionStep>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) PufAssessmentQuestionIntroduction.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) {
                // The count sets both the list's capacity and how many steps to read; with a count
                // of 2 the loop runs twice.
                var size = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionStep>(size)
                while (size != 0) {
                    list.add(PufAssessmentQuestionStep.CREATOR.createFromParcel(parcel))
                    size--
                }
                list
            } else null) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val introduction = this.introduction
        if (introduction != null) {
            parcel.writeInt(1)
            introduction.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Presence flag, then the step count, then each step
        if (steps != null) {
            parcel.writeInt(1)
            // For two steps this writes 1, then 2, then each step's own fields in turn.
            parcel.writeInt(steps!!.size)
            for (step in steps!!) {
                step.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionBody> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionBody {
            return PufAssessmentQuestionBody(parcel)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionBody?> {
            return arrayOfNulls(size)
        }
    }
}
