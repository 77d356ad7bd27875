/*
 * Holds a choice's content list, fixed-position value and id, and flattens them into an Android
 * Parcel and rebuilds them from one. writeToParcel writes a list flag, size and items, then the
 * two strings, and createFromParcel must read them back in that exact order.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionChoices(var contentList: List<PufAssessmentQuestionContentList>? = null,
                                        var fixedPosition : String? = null,
                                        var id: String? = null):Parcelable
{
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 or 0 flag keeps a null list apart from an empty one: an empty list writes 1
        // then size 0, while null writes only 0.
        if (contentList != null) {
            parcel.writeInt(1)
            parcel.writeInt(contentList!!.size)
            contentList!!.forEach { it.writeToParcel(parcel, 0) }
        } else parcel.writeInt(0)
        parcel.writeString(fixedPosition)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionChoices> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionChoices {

            val contentList: List<PufAssessmentQuestionContentList>? = if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionContentList>(size)
                for (i in 0 until size) {
                    // Each item reads its own fields from the shared parcel position, so items
                    // come back in written order.
                    list.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                }
                list
            } else null

            // The strings are read only after the list, matching the write order; reading them
            // earlier would misalign every later value.
            return PufAssessmentQuestionChoices(contentList, parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionChoices?> = arrayOfNulls(size)
    }
}
