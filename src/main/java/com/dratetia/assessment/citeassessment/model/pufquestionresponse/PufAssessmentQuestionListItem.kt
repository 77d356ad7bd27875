/*
 * Pairs a type string with an optional list of content entries and moves them through an Android
 * Parcel. writeToParcel emits the type, then a presence flag, then, if the list is non-null, its
 * size followed by each entry. createFromParcel mirrors that sequence, so both sides must change
 * together when a field is added.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionListItem(
    var type: String? = null,
    var contentList: List<PufAssessmentQuestionContentList>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PufAssessmentQuestionListItem> {

        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionListItem {

            val type = parcel.readString()

            val contentList: ArrayList<PufAssessmentQuestionContentList>?

            contentList = if (parcel.readInt() != 0) {
                // The count read here is the size written just after the flag. An empty list comes
                // back as an empty ArrayList, not null.
                var count = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionContentList>(count)
                while (count != 0) {
                    list.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel)
                            as PufAssessmentQuestionContentList)
                    count--
                }
                list
            } else null

            return PufAssessmentQuestionListItem(type, contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)

        val contentList = this.contentList
        // Entries are written back to back with no separators, so each entry's writeToParcel must
        // write exactly what its CREATOR reads back.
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

    override fun describeContents(): Int {
        return 0
    }
}
