/*
 * Carries an answered question item with its version, timestamp, state, settings and points, and
 * flattens them into a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order, because values are read back by position, not by name. Assessment item and settings are
 * written through their own writeToParcel behind an int presence flag, while state goes through
 * writeParcelable, which records its class name.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State

data class PufAnswerResponse(var assessmentItem: PufAssessmentQuestionItem? = null,
                             var apiVersion: String? = null ,
                             var timestamp: String? = null,
                             var state: State? = null,
                             var settings: Settings? = null,
                             var pointsEarned: Float = 0F): Parcelable {
    /**
     * Each ternary reads the presence int first and calls the nested creator only for 1, mirroring
     * the flags written in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) PufAssessmentQuestionItem.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(PufAnswerResponse::class.java.classLoader),
            if (parcel.readInt() != 0) Settings.CREATOR.createFromParcel(parcel) else null,
            parcel.readFloat()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable items are written as a presence flag followed by the item itself
        val assessmentItem = this.assessmentItem
        if (assessmentItem != null) {
            parcel.writeInt(1)
            assessmentItem.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(apiVersion)
        parcel.writeString(timestamp)
        // State is read back with readParcelable, so it relies on the class loader given there to
        // resolve its type.
        parcel.writeParcelable(state, flags)
        val settings = this.settings
        if (settings != null) {
            parcel.writeInt(1)
            settings.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Points default to 0 and are written last, so they are read last.
        parcel.writeFloat(pointsEarned)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAnswerResponse> {
        override fun createFromParcel(parcel: Parcel): PufAnswerResponse {
            return PufAnswerResponse(parcel)
        }

        override fun newArray(size: Int): Array<PufAnswerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
