/*
 * Carries an optional list of content entries across Android Parcels. writeToParcel and
 * Creator.createFromParcel share one layout. First comes an int flag, 1 for a list and 0 for null.
 * When a list is present, the element count follows, then each element's own parcel data. The
 * reader must consume these in exactly this order, or every later field in the same parcel shifts.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionIntroduction(
    var contentList: List<PufAssessmentQuestionContentList>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PufAssessmentQuestionIntroduction> {

        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionIntroduction? {
            val contentList: ArrayList<PufAssessmentQuestionContentList>?
            contentList = if (parcel.readInt() != 0) {
                // The count drives the loop, so a written size of 2 reads back two elements. A
                // written size of 0 yields an empty list rather than null, because null is
                // signalled only by the flag.
                var count = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionContentList>(count)
                while (count != 0) {
                    list.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel)
                            as PufAssessmentQuestionContentList)
                    count--
                }
                list
            } else null
            return PufAssessmentQuestionIntroduction(contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionIntroduction?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val contentList = this.contentList
        // Null and empty stay distinct: null writes a lone 0, while an empty list writes 1 then 0.
        if (contentList != null) {
            parcel.writeInt(1)
            parcel.writeInt(contentList.size)
            for (content in contentList) {
                content.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0
}
