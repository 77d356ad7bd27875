/*
 * Holds an assessment item together with its API version, timestamp, state, settings, points
 * earned and attempt id, and flattens all of it into a parcel. The secondary constructor reads the
 * fields in exactly the order writeToParcel writes them. Adding a field means changing both
 * methods at the same position.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionItem

data class MultiPartAnswerResponse(
    var assessmentItem: AssessmentQuestionItem? = null,
    var apiVersion: String? = null,
    var timestamp: String? = null,
    var state: State? = null,
    var settings: Settings? = null,
    var pointsEarned: Float = 0F,
    var itemAttemptId: String? = null
) :
    Parcelable {
    /**
     * assessmentItem and settings are each preceded by a 0/1 presence flag and read through their
     * own CREATOR. state goes through readParcelable, which depends on the class information that
     * writeParcelable stored.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) AssessmentQuestionItem.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(MultiPartAnswerResponse::class.java.classLoader),
        if (parcel.readInt() != 0) {
            Settings.CREATOR.createFromParcel(parcel)
        } else {
            null
        },
        parcel.readFloat(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        assessmentItem?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(apiVersion)
        parcel.writeString(timestamp)
        // Unlike the two flagged fields, a null state is encoded by writeParcelable itself, so it
        // has no separate flag.
        parcel.writeParcelable(state, flags)
        settings?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeFloat(pointsEarned)
        parcel.writeString(itemAttemptId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MultiPartAnswerResponse> {
        override fun createFromParcel(parcel: Parcel): MultiPartAnswerResponse {
            return MultiPartAnswerResponse(parcel)
        }

        override fun newArray(size: Int): Array<MultiPartAnswerResponse?> {
            return arrayOfNulls(size)
        }
    }
}
