/*
 * Carries one assessment item's summary values and makes them Parcelable, so they can be passed
 * between Android components. writeToParcel writes the eight properties in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two must change together.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable

data class AssessmentSummaryItems (
    var itemId: String? = null,
    var itemStatus: String? = null,
    var title: String? = null,
    var formattedTitle: String? = null,
    var attempts: Int = 0,
    var maxPoints: Float = 0f,
    var pointsEarned: Float = 0f,
    var type: String? = null): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentSummaryItems> = object : Parcelable.Creator<AssessmentSummaryItems>{
            override fun createFromParcel(source: Parcel): AssessmentSummaryItems {
                // Reads must match the order in writeToParcel: four strings, an int, two floats,
                // then type. Any mismatch shifts every later value.
                return AssessmentSummaryItems(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readFloat(),
                    source.readFloat(),
                    source.readString())
            }

            override fun newArray(size: Int): Array<AssessmentSummaryItems?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because the parcel holds only strings and numbers.
     */
    override fun describeContents(): Int {
        return  0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(itemStatus)
        parcel.writeString(title)
        parcel.writeString(formattedTitle)
        parcel.writeInt(attempts)
        parcel.writeFloat(maxPoints)
        parcel.writeFloat(pointsEarned)
        parcel.writeString(type)
    }
}
