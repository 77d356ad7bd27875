package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices

/**
 *
 * A model class to store multiple choice question content
 *
 * @property choicesFlow Represents the flow of the choices of an MCQ question.
 * @property multiSelect Flag to indicate if the question represents a multi select or not
 * @property labelType Represents the label type of the choices.
 * @property choices Used to store the list of choices
 *
 */
data class PufMcqContent(
    var choicesFlow: String? = null,
    var multiSelect: Boolean? = null,
    var labelType: String? = null,
    var choices: List<PufAssessmentQuestionChoices>? = null
) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is choicesFlow, multiSelect, labelType, choices. It differs from PufMatchingContent,
     * and createFromParcel below relies on exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(choicesFlow)
        // Each nullable value is preceded by a presence flag
        val multi = multiSelect
        if (multi != null) {
            parcel.writeInt(1)
            // For example, true is written as 1, 1, false as 1, 0, and null as a single 0.
            parcel.writeInt(if (multi) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(labelType)
        val choiceList = choices
        if (choiceList != null) {
            parcel.writeInt(1)
            parcel.writeInt(choiceList.size)
            for (choice in choiceList) {
                choice.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Named CREATOR so the Parcelable framework can find it for unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<PufMcqContent> {
        override fun createFromParcel(parcel: Parcel): PufMcqContent {
            val choicesFlow = parcel.readString()
            // The value int is read only after a non-zero flag, so a null multiSelect uses one int
            // and later fields stay aligned.
            val multiSelect: Boolean? = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val labelType = parcel.readString()
            // choices stays null unless the flag is set, so null and an empty list are restored as
            // they were written.
            var choices: ArrayList<PufAssessmentQuestionChoices>? = null
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionChoices>(count)
                while (count != 0) {
                    list.add(PufAssessmentQuestionChoices.CREATOR.createFromParcel(parcel))
                    count--
                }
                choices = list
            }
            return PufMcqContent(choicesFlow, multiSelect, labelType, choices)
        }

        override fun newArray(size: Int): Array<PufMcqContent?> {
            return arrayOfNulls(size)
        }
    }


}
