/*
 * Holds a layout type string and an optional list of rows so they can be sent through a Parcel.
 * The parcel layout starts with the layoutType string, then an int flag, 1 when the list is
 * present and 0 for null. When the list is present, the row count follows, then each row's own
 * data. createFromParcel reads these in the same order.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionLayout(
    var layoutType: String? = null,
    var rows: List<PufAssessmentQuestionRows>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PufAssessmentQuestionLayout> {

        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionLayout? {
            val layoutType = parcel.readString()
            val rows: ArrayList<PufAssessmentQuestionRows>?
            rows = if (parcel.readInt() != 0) {
                // Each iteration consumes one row's data from the parcel. With a count of 3, the
                // loop adds three rows and stops once count reaches 0.
                var count = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionRows>(count)
                while (count != 0) {
                    list.add(PufAssessmentQuestionRows.CREATOR.createFromParcel(parcel)
                            as PufAssessmentQuestionRows)
                    count--
                }
                list
            } else null
            return PufAssessmentQuestionLayout(layoutType, rows)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionLayout?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layoutType)
        val rows = this.rows
        if (rows != null) {
            parcel.writeInt(1)
            parcel.writeInt(rows.size)
            for (row in rows) {
                row.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0
}
