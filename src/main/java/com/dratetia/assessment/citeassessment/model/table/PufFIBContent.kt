/*
 * Holds an optional list of question choices and a formula flag, and moves them through an Android
 * Parcel. writeToParcel emits a presence marker, then the count, then each choice's own record,
 * and finally the flag. The CREATOR reads that same sequence back in the same order. Adding a
 * field means placing it at the same position on both sides, or every later value is misread.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices

data class PufFIBContent(var choices: List<PufAssessmentQuestionChoices>? = null,
                         val allowFormulas: Boolean = false) : PufCiteContent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading flag tells whether the list is present, followed by its size and items
        if (choices != null) {
            dest.writeInt(1)
            dest.writeInt(choices!!.size)
            // Each choice is written by its own writeToParcel and read back through
            // PufAssessmentQuestionChoices.CREATOR, so that type's writer and reader must also
            // stay symmetric.
            for (choice in choices!!) {
                choice.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        // The boolean travels as an int; the reader treats any nonzero value as true.
        dest.writeInt(if (allowFormulas) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufFIBContent> =
                object : Parcelable.Creator<PufFIBContent> {
                    override fun createFromParcel(source: Parcel): PufFIBContent {
                        val choices: ArrayList<PufAssessmentQuestionChoices>?
                        if (source.readInt() != 0) {
                            // A list of 3 choices arrives as marker 1, size 3 and three choice
                            // records, and the loop counts 3 down to 0. An empty list arrives as
                            // 1, 0 and comes back empty rather than null.
                            var size = source.readInt()
                            choices = ArrayList(size)
                            while (size != 0) {
                                choices.add(PufAssessmentQuestionChoices.CREATOR.createFromParcel(source))
                                size--
                            }
                        } else {
                            choices = null
                        }
                        // The flag is read only after all choice records, matching where the
                        // writer put it.
                        return PufFIBContent(choices, source.readInt() != 0)
                    }

                    override fun newArray(size: Int): Array<PufFIBContent?> = arrayOfNulls(size)
                }
    }

}
