/*
 * Holds a column's bin reference, cell type and content list, and flattens them into an Android
 * Parcel and rebuilds them from one. Unlike the choice model, the two strings go first and the
 * flagged list last, and createFromParcel reads in that same order. Each list item writes and
 * reads its own fields through its own Parcelable methods, sharing one parcel position.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionCols(val binIdRef: String? = null,
                                     val cellType: String? = null,
                                     var contentList: List<PufAssessmentQuestionContentList>? = null):Parcelable
{
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeString(binIdRef)
        parcel.writeString(cellType)
        // A leading 1 or 0 flag keeps null apart from empty: a list of two items writes 1, 2, then
        // both items, while null writes only 0.
        if (contentList != null)
        {
            parcel.writeInt(1)
            parcel.writeInt(contentList!!.size)
            contentList!!.forEach { it.writeToParcel(parcel, 0) }
        } else parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionCols>
    {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionCols
        {
            val binIdRef = parcel.readString()
            val cellType = parcel.readString()

            var contentList:List<PufAssessmentQuestionContentList>? = null

            // A nonzero flag means a size and that many items follow; the list is presized to the
            // read size, and a zero flag leaves the list null.
            contentList = if (parcel.readInt() != 0)
            {
                val size = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionContentList>(size)
                for (i in 0 until size)
                {
                    list.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                }
                list
            } else null

            // Arguments follow the constructor's order of bin reference, cell type, then content
            // list.
            return PufAssessmentQuestionCols(
                binIdRef,
                cellType,contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionCols?> = arrayOfNulls(size)
    }
}
