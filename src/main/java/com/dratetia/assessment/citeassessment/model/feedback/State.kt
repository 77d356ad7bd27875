/*
 * Holds a feedback state's score and progress values and moves them through a Parcel.
 * writeToParcel and the Parcel constructor must stay in step, because values are read back by
 * position only.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class State() : Parcelable {
    var parts: ArrayList<Part>? = null
    var pointsEarned: Float = 0.0F
    var normalizedScore: Float = 0.0F
    var partsRemaining: Int = 0
    var partsTotal: Int = 0
    var status: String? = null
    var currentPart: String? = null
    var showSimilar: Boolean = false

    companion object CREATOR : Parcelable.Creator<State> {
        override fun createFromParcel(parcel: Parcel): State {
            return State(parcel)
        }

        override fun newArray(size: Int): Array<State?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Rebuilds a State by reading seven values in writeToParcel's order. Fields not read here keep
     * the defaults set by the primary constructor.
     */
    constructor(parcel: Parcel) : this() {
        pointsEarned = parcel.readFloat()
        normalizedScore = parcel.readFloat()
        partsRemaining = parcel.readInt()
        partsTotal = parcel.readInt()
        status = parcel.readString()
        currentPart = parcel.readString()
        showSimilar = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(pointsEarned)
        parcel.writeFloat(normalizedScore)
        parcel.writeInt(partsRemaining)
        parcel.writeInt(partsTotal)
        parcel.writeString(status)
        parcel.writeString(currentPart)
        // The flag is stored as an int, 1 for true and 0 for false. It reads back as true only
        // when the stored value equals 1.
        parcel.writeInt(if (showSimilar) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
