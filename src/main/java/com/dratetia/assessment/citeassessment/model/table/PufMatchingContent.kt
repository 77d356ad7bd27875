/*
 * Moves the content of a matching question (choices, a reusable flag, bins and a layout) through
 * an Android Parcel and back. writeToParcel writes the four fields in a fixed order, and the
 * CREATOR's createFromParcel reads them back in that same order, so a change to one side must be
 * made on the other too. Lists are written as their size followed by each element, using the
 * element type's own parcel methods.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBins
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionLayout

/**
 *
 * Represents the matching content of a question.
 *
 * @property choices used to store the list of choices
 * @property reusableItems It indicates whether or not there are any reusable choices
 * @property bins used to store the bins
 * @property layout used to store layout
 *
 */
data class PufMatchingContent(
    var choices: List<PufAssessmentQuestionChoices>? = null,
    var reusableItems: Boolean? = null,
    var bins: List<PufAssessmentQuestionBins>? = null,
    var layout: PufAssessmentQuestionLayout? = null
) : PufCiteContent() {

    /**
     * Field order here is choices, reusableItems, bins, layout, and it must match the reads in
     * createFromParcel or every later value is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence flag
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
        // A Boolean takes up to two ints: true becomes 1 then 1, false becomes 1 then 0, and null
        // becomes a single 0.
        val reusable = reusableItems
        if (reusable != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (reusable) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        val binList = bins
        if (binList != null) {
            parcel.writeInt(1)
            // The size lets the reader know how many bins follow, so an empty list (1, 0) comes
            // back as empty rather than null.
            parcel.writeInt(binList.size)
            for (bin in binList) {
                bin.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        val currentLayout = layout
        if (currentLayout != null) {
            parcel.writeInt(1)
            currentLayout.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufMatchingContent> {
        override fun createFromParcel(parcel: Parcel): PufMatchingContent {
            val choices: ArrayList<PufAssessmentQuestionChoices>?
            if (parcel.readInt() != 0) {
                // The count drives the loop below, so a count of 0 adds nothing and leaves an
                // empty list.
                var count = parcel.readInt()
                choices = ArrayList(count)
                while (count != 0) {
                    choices.add(PufAssessmentQuestionChoices.CREATOR.createFromParcel(parcel))
                    count--
                }
            } else {
                choices = null
            }
            // The first int says whether a value was written, and only then is the second int read
            // as the Boolean itself.
            val reusableItems: Boolean? = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val bins: ArrayList<PufAssessmentQuestionBins>?
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                bins = ArrayList(count)
                while (count != 0) {
                    bins.add(PufAssessmentQuestionBins.CREATOR.createFromParcel(parcel))
                    count--
                }
            } else {
                bins = null
            }
            val layout: PufAssessmentQuestionLayout? =
                if (parcel.readInt() != 0) PufAssessmentQuestionLayout.CREATOR.createFromParcel(parcel) else null
            return PufMatchingContent(choices, reusableItems, bins, layout)
        }

        /**
         * The array starts with every slot null.
         */
        override fun newArray(size: Int): Array<PufMatchingContent?> {
            return arrayOfNulls(size)
        }
    }
}
