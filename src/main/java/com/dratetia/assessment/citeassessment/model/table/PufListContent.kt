package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionListItem

/**
 *
 * A model for storing list item content
 *
 * @property listType Used to store the list type
 * @property listItems Used to store the list items
 *
 */
data class PufListContent(
    val listType: String? = null,
    val listItems: ArrayList<PufAssessmentQuestionListItem>? = null
) : PufCiteContent() {

    /**
     * Fields are written in the same order createFromParcel reads them, so adding, removing or
     * reordering a write here needs the matching change there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(listType)
        // A presence flag precedes the list, then its size and items
        val items = listItems
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (item in items) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework can find it as the static CREATOR field when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<PufListContent> {
        override fun createFromParcel(parcel: Parcel): PufListContent {
            val listType = parcel.readString()
            val listItems: ArrayList<PufAssessmentQuestionListItem>?
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                listItems = ArrayList(count)
                // Loops down to zero, so a size of 0 yields an empty list and each item is read in
                // the order it was written.
                while (count != 0) {
                    listItems.add(PufAssessmentQuestionListItem.CREATOR.createFromParcel(parcel))
                    count--
                }
            } else {
                listItems = null
            }
            return PufListContent(listType, listItems)
        }

        override fun newArray(size: Int): Array<PufListContent?> {
            return arrayOfNulls(size)
        }
    }


}
