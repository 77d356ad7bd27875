/*
 * Carries an assessment's scoring and delivery settings between Android components by flattening
 * its five fields into a Parcel and rebuilding them.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

data class Settings(var maxScore: Float = 0F, var maxAttempts: Int = 0, var playMode: String? = null, var grading: String? = null, var deliveryMode: String? = null) :
        Parcelable {

    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            // Reads the fields in the same order writeToParcel writes them: float, int, then three
            // strings. Reordering either side would shift every later value.
            return Settings(parcel.readFloat(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(maxScore)
        parcel.writeInt(maxAttempts)
        parcel.writeString(playMode)
        parcel.writeString(grading)
        parcel.writeString(deliveryMode)
    }

    override fun describeContents(): Int {
        return 0
    }
}
