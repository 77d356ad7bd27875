/*
 * Carries the result of checking a matching answer as two optional lists of
 * MatchingEvaluationFeedback, labelled correct and wrong, and moves it across an Android Parcel.
 * writeToParcel writes the correct block first and then the wrong block, each as a presence flag,
 * a size and the elements. createFromParcel must read the blocks in that order, because the parcel
 * holds no field names and a swap would shift every later read.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class MatchingEvaluation (
    var correct: List<MatchingEvaluationFeedback>? =  null,
    var wrong: List<MatchingEvaluationFeedback>? =  null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingEvaluation> {
            override fun createFromParcel(parcel: Parcel): MatchingEvaluation {
                 // Both are declared up front and assigned only inside the branch where their
                 // presence flag is non-zero.
                 val correct :MutableList<MatchingEvaluationFeedback>
                 val wrong :MutableList<MatchingEvaluationFeedback>

               return MatchingEvaluation(
                   if(parcel.readInt() != 0){
                    val size = parcel.readInt()
                    correct =  ArrayList<MatchingEvaluationFeedback>(size)
                    var i = size
                    while (i != 0){
                        correct.add(MatchingEvaluationFeedback.CREATOR.createFromParcel(parcel))
                        i--
                    }
                    correct
                   }else{null
                   },
                   if(parcel.readInt() != 0){
                       val size = parcel.readInt()
                       wrong =  ArrayList<MatchingEvaluationFeedback>(size)
                    var i = size
                   while (i != 0){
                       wrong.add(MatchingEvaluationFeedback.CREATOR.createFromParcel(parcel))
                       i--
                   }
                    wrong
                   }else{
                       null
                   }

               ) }
            override fun newArray(size: Int): Array<MatchingEvaluation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: correct = [f1] and wrong = null writes 1, 1, then f1's fields, then 0.
        if (correct != null) {
            parcel.writeInt(1)
            parcel.writeInt(correct!!.size)
            for (matchingEvaluationFeedback in correct!!) {
                matchingEvaluationFeedback.writeToParcel(parcel, 0)
            }
        }else{
            parcel.writeInt(0)
        }

        if (wrong != null) {
            parcel.writeInt(1)
            parcel.writeInt(wrong!!.size)
            for (matchingEvaluationFeedback in wrong!!) {
                matchingEvaluationFeedback.writeToParcel(parcel, 0)
            }
        }else{
            parcel.writeInt(0)
        }

    }
}
