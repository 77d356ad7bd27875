/*
 * Carries a feedback block's style, title and two optional content lists across Android parcels.
 * writeToParcel and CREATOR.createFromParcel must walk the fields in the same order: style, title,
 * then for each list a presence flag and, when the flag is 1, a count followed by each element
 * written by its own writeToParcel. A null list and an empty list stay distinct. A null list
 * writes only 0, while an empty list writes 1 and then a size of 0.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.questionresponse.Content

data class Feedback(
    var style: String? = null,
    var title: String? = null,
    var content: List<Content>? = null,
    var contentList: List<PufAssessmentQuestionContentList>? = null
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(style)
        parcel.writeString(title)
        if (content != null) {
            parcel.writeInt(1)
            parcel.writeInt(content!!.size)
            for (contentItem in content!!) {
                contentItem.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (contentList != null) {
            parcel.writeInt(1)
            parcel.writeInt(contentList!!.size)
            for (contentItem in contentList!!) {
                contentItem.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Feedback> {
        override fun createFromParcel(parcel: Parcel): Feedback {
            val style = parcel.readString()
            val title = parcel.readString()
            // Any nonzero flag means a count and that many Content records follow. This matches
            // the 1 written by writeToParcel.
            val content = if (parcel.readInt() != 0) {
                ArrayList<Content>().apply {
                    repeat(parcel.readInt()) {
                        add(Content.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            // The second list is read only after every element of the first has been consumed,
            // because the parcel carries no field markers to skip ahead.
            val pufQuestionResponse = if (parcel.readInt() != 0) {
                ArrayList<PufAssessmentQuestionContentList>().apply {
                    repeat(parcel.readInt()) {
                        add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            return Feedback(style, title, content, pufQuestionResponse)
        }

        override fun newArray(size: Int): Array<Feedback?> {
            return arrayOfNulls(size)
        }
    }
}
