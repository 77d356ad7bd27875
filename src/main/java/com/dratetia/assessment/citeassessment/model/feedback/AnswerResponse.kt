/*
 * Bundles an assessment item, version and timestamp strings, a state, settings and a points value,
 * and flattens them into a Parcel field by field. createFromParcel reads the values by position in
 * the exact write order, so adding or moving a field means changing both methods together.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

data class AnswerResponse(
  var assessmentItem: AssessmentItem? = null,
  var apiVersion: String? = null,
  var timestamp: String? = null,
  var state: State? = null,
  var settings: Settings? = null,
  var pointsEarned: Float = 0.0f
) : Parcelable {
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable records the class name before the contents, which lets readParcelable
        // rebuild the item and the state with this class's loader, including when either is null.
        parcel.writeParcelable(assessmentItem, flags)
        parcel.writeString(apiVersion)
        parcel.writeString(timestamp)
        parcel.writeParcelable(state, flags)
        // Presence flag, then the settings written inline
        val currentSettings = settings
        if (currentSettings != null) {
            parcel.writeInt(1)
            currentSettings.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeFloat(pointsEarned)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<AnswerResponse> {
        override fun createFromParcel(parcel: Parcel): AnswerResponse {
            // Settings is read only when the flag written before it is non-zero, and is otherwise
            // null; either way the next read is pointsEarned.
            return AnswerResponse(
                parcel.readParcelable(AnswerResponse::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(AnswerResponse::class.java.classLoader),
                if (parcel.readInt() != 0) Settings.CREATOR.createFromParcel(parcel) else null,
                parcel.readFloat()
            )
        }
        
        override fun newArray(size: Int): Array<AnswerResponse?> = arrayOfNulls(size)
    }
}
