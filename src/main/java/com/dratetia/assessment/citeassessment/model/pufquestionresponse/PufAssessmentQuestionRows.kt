/*
 * Wraps an optional list of columns for one layout row and writes it to a Parcel. The format is an
 * int flag, 1 for a list and 0 for null. When the list is present, the column count follows, then
 * each column's data, written by its own writeToParcel and read back by its CREATOR in the same
 * order.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionRows(
    var cols: List<PufAssessmentQuestionCols>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PufAssessmentQuestionRows> {

        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionRows? {
            val cols: ArrayList<PufAssessmentQuestionCols>?

            cols = if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionCols>(count)
                // Reading stops after exactly the written count, which leaves any data that
                // follows in the parcel for the caller. A count of 0 gives an empty list.
                while (count != 0) {
                    list.add(PufAssessmentQuestionCols.CREATOR.createFromParcel(parcel))
                    count--
                }
                list
            } else null
            return PufAssessmentQuestionRows(cols)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionRows?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val cols = this.cols
        if (cols != null) {
            parcel.writeInt(1)
            parcel.writeInt(cols.size)
            for (col in cols) {
                col.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0
}
