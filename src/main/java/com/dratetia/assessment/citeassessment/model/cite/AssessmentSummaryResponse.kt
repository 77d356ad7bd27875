/*
 * Carries an assessment attempt's summary with its per-item summaries and makes it Parcelable.
 * writeToParcel writes the scalar fields in declaration order, then a presence flag for items,
 * then the count and each item through AssessmentSummaryItems.writeToParcel.
 * CREATOR.createFromParcel reads the same sequence back and hands each item to
 * AssessmentSummaryItems.CREATOR. Both sides must keep the same order.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class AssessmentSummaryResponse (
    var assessmentName: String? = null,
    var assessmentStatus: String? = null,
    var assessmentType: String? = null,
    var attemptId: String? = null,
    var dateDueTimestamp: String? = null,
    var mode: String? = null,
    var maxAttempts: Int = 0,
    var maxPoints: Float = 0f,
    var pointsEarned: Float = 0f,
    var items: List<AssessmentSummaryItems>? = null
    ) : Parcelable {

    /**
     * Returns 0 because only strings, numbers and nested item data are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assessmentName)
        parcel.writeString(assessmentStatus)
        parcel.writeString(assessmentType)
        parcel.writeString(attemptId)
        parcel.writeString(dateDueTimestamp)
        parcel.writeString(mode)
        parcel.writeInt(maxAttempts)
        parcel.writeFloat(maxPoints)
        parcel.writeFloat(pointsEarned)
        // A 0 flag marks a null list, so the reader restores null rather than an empty list. An
        // empty list writes 1 and then a size of 0.
        if (items == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(items!!.size)
            for (item in items!!){
                // Each item is written inline with flags 0, so the reader must parse the items in
                // place, in this order.
                item.writeToParcel(parcel, 0)
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentSummaryResponse> = object
            : Parcelable.Creator<AssessmentSummaryResponse> {

            override fun createFromParcel(source: Parcel): AssessmentSummaryResponse {
                val assessmentName: String? = source.readString()
                val assessmentStatus: String? = source.readString()
                val assessmentType: String? = source.readString()
                val attemptId: String? = source.readString()
                val dateDueTimestamp: String? = source.readString()
                val mode: String? = source.readString()
                val maxAttempts: Int = source.readInt()
                val maxPoints: Float = source.readFloat()
                val pointsEarned: Float = source.readFloat()
                var size: Int
                var items: ArrayList<AssessmentSummaryItems>? = null
                // A flag of 0 leaves items null. Otherwise the count is read and exactly that many
                // items follow. For example, flag 1 with size 2 reads two items, and size 0 gives
                // an empty list.
                if (source.readInt() != 0) {
                    size = source.readInt()
                    items = ArrayList<AssessmentSummaryItems>(size)
                    while (size != 0) {
                        items.add(AssessmentSummaryItems.CREATOR.createFromParcel(source))
                        --size
                    }
                }
                return AssessmentSummaryResponse(assessmentName, assessmentStatus, assessmentType, attemptId, dateDueTimestamp,
                    mode, maxAttempts, maxPoints, pointsEarned, items)
            }

            override fun newArray(size: Int): Array<AssessmentSummaryResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
