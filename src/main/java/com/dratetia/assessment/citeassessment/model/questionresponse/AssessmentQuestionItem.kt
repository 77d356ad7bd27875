/*
 * Carries one assessment question's fields between Android components by flattening them into a
 * Parcel and rebuilding them in the same order. writeToParcel writes the two leading strings
 * first. Each nested object, and the title list, then gets a 1 or 0 presence marker followed by
 * its own data, and the trailing id string comes last. Creator.createFromParcel reads back field
 * by field in exactly that sequence. The CREATOR companion field is what the Android framework
 * looks up to unparcel this type.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class AssessmentQuestionItem(var title: String? = null,
                                  var schema: String? = null,
                                  var stimulus: AssessmentQuestionStimulus? = null,
                                  var instructions: AssessmentQuestionInstructions? = null,
                                  var body: AssessmentQuestionBody? = null,
                                  var displayTitle: List<AssessmentQuestionTitle>? = null,
                                  var state: AssessmentQuestionState? = null,
                                  var policy: AssessmentQuestionState? = null,
                                  var id: String? = null):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(schema)
        // The marker comes before the data: 1 means the nested object's parcel data follows, 0
        // means null and nothing follows, and the reader branches on it.
        stimulus?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        instructions?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        body?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // A list becomes marker, count, then each element; two titles write 1, 2, title A, title
        // B, while an empty list writes 1, 0 and reads back as an empty list rather than null.
        displayTitle?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {title->
                title.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        state?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // policy shares the AssessmentQuestionState type with state, so both are rebuilt by the
        // same creator and are told apart only by their position in the parcel.
        policy?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<AssessmentQuestionItem> {
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionItem {
            // Kotlin evaluates these arguments left to right, so each readInt consumes the marker
            // written just before its field; reordering fields here without matching writeToParcel
            // would misalign every later read.
            return AssessmentQuestionItem(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) AssessmentQuestionStimulus.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) AssessmentQuestionInstructions.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) AssessmentQuestionBody.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                    mutableListOf<AssessmentQuestionTitle>().apply {
                        repeat(parcel.readInt()) {
                            add(AssessmentQuestionTitle.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else null,
                if (parcel.readInt() != 0) AssessmentQuestionState.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) AssessmentQuestionState.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AssessmentQuestionItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssessmentQuestionItem> = Creator()
    }

}
