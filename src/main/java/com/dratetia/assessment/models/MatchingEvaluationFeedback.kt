/*
 * Pairs an optional id string with an optional list of MatchingBins and makes the pair parcelable.
 * Unlike the sibling lists, the bins go through writeParcelable and readParcelable, which record
 * each element's class so it can be rebuilt through the given class loader.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class MatchingEvaluationFeedback (
    var id : String? =  null,
    var binValues : List<MatchingBins>? =  null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingEvaluationFeedback> {
            override fun createFromParcel(parcel: Parcel): MatchingEvaluationFeedback {
                val binValues: MutableList<MatchingBins>
                return MatchingEvaluationFeedback(parcel.readString(),
                    if(parcel.readInt() != 0){
                        val size = parcel.readInt()
                        binValues =  ArrayList<MatchingBins>(size)
                        var i = size
                        while (i != 0){
                            // The class loader of MatchingEvaluationFeedback is passed so the
                            // class recorded for each element can be resolved.
                            binValues.add(parcel.readParcelable(MatchingEvaluationFeedback::class.java.classLoader)!!)
                            i--
                        }
                    binValues
                }else{ null
                    }
                )
            }

            override fun newArray(size: Int): Array<MatchingEvaluationFeedback?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        if (binValues != null) {
                parcel.writeInt(1)
                parcel.writeInt(binValues!!.size)
                for (matchingBins in binValues!!) {
                    parcel.writeParcelable(matchingBins, flags)
                }
            }else{
                parcel.writeInt(0)
            }

    }
}
