/*
 * Describes a sorting question: choices to place, bins to place them in, and whether an item may
 * be used more than once. Each list is written as a presence flag, a count and then each element's
 * own fields. The reusableItems boolean follows as an int, and the Creator reads everything back
 * in that exact order. Elements are decoded through their own CREATOR objects, so their parcel
 * layouts must stay in step with this one.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBins
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices

data class PufSortingContent (
    var choices: List<PufAssessmentQuestionChoices>? = null,
    var bins: List<PufAssessmentQuestionBins>? = null,
    var reusableItems: Boolean = false
) : PufCiteContent() {

    class Creator : Parcelable.Creator<PufSortingContent?> {
        override fun createFromParcel(parcel: Parcel): PufSortingContent? {
            return PufSortingContent(
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<PufAssessmentQuestionChoices>(size).also { choiceList ->
                        repeat(size) {
                            // Unlike readParcelable, no class name comes before each element, so
                            // the stream holds only the element's fields and always decodes as
                            // PufAssessmentQuestionChoices.
                            choiceList.add(PufAssessmentQuestionChoices.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<PufAssessmentQuestionBins>(size).also { binList ->
                        repeat(size) {
                            binList.add(PufAssessmentQuestionBins.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                },
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PufSortingContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (choices != null) {
            dest.writeInt(1)
            dest.writeInt(choices!!.size)
            choices!!.forEach { choice ->
                choice.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (bins != null) {
            dest.writeInt(1)
            dest.writeInt(bins!!.size)
            bins!!.forEach { bin ->
                bin.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        // Written last, after both lists. For example, null choices and two bins give 0, 1, 2, the
        // fields of both bins, then 1 or 0.
        dest.writeInt(if (reusableItems) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
