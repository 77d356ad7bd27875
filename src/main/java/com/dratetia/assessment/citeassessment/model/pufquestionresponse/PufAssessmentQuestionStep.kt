/*
 * Holds one question step (an optional interface, an id, an optional stimulus and a type) and
 * moves it through an Android Parcel. Each nested object is preceded by an int flag, 1 when
 * present and 0 when null, so the reader knows whether to call that object's CREATOR.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionStep (
    var `interface` : PufAssessmentQuestionInterface? = null,
    var id: String? = null,
    var stimulus: PufAssessmentQuestionStimulus? = null,
    var type: String? = null
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: flag, interface, id, flag, stimulus, type;
     * any change to one side must be made to the other.
     */
    constructor(parcel: Parcel) : this(
        if(parcel.readInt() != 0 ) PufAssessmentQuestionInterface.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if(parcel.readInt() != 0 )PufAssessmentQuestionStimulus.CREATOR.createFromParcel(parcel)else null,
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (`interface` != null) {
            dest.writeInt(1)
            `interface`?.writeToParcel(dest, 0)
        }else dest.writeInt(0)
        writeString(id)
        if (stimulus != null) {
            dest.writeInt(1)
            stimulus?.writeToParcel(dest, 0)
        }else dest.writeInt(0)
        writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionStep> {

        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionStep =
            PufAssessmentQuestionStep(parcel)

        override fun newArray(size: Int): Array<PufAssessmentQuestionStep?> =
            arrayOfNulls(size)
    }
}
