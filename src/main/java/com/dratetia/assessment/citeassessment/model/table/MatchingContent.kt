/*
 * Pairs an optional Control with an optional prompt and parcels both. Each nested object is
 * written inline after an int presence marker, and Creator reads them back in the same order.
 * Swapping the two blocks on one side only would make the reader parse prompt bytes as a Control.
 */
package com.dratetia.assessment.citeassessment.model.table

import com.dratetia.assessment.utils.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.models.Control

data class MatchingContent(val control: Control? = null, var prompt: AssessmentQuestionsPartsChoices? = null) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Marker 0 means absent and 1 means the object's own writeToParcel output follows, so a
     * missing control and a present prompt write 0, 1, prompt data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (control == null)
        {
            parcel.writeInt(0)
        }
        else
        {
            parcel.writeInt(1)
            control?.writeToParcel(parcel, 0)
        }
        if (prompt == null)
        {
            parcel.writeInt(0)
        }
        else
        {
            parcel.writeInt(1)
            prompt?.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<MatchingContent> {
        override fun createFromParcel(parcel: Parcel): MatchingContent {
            // The Control is rebuilt through the creator returned by parcelableCreator and then
            // cast, while the prompt uses its CREATOR directly. Neither read expects a class name.
            return MatchingContent(
                if (parcel.readInt() != 0) parcelableCreator<Control>().createFromParcel(parcel) as Control else null,
                if (parcel.readInt() != 0) AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<MatchingContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * The Parcel framework looks up this static field to create MatchingContent instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MatchingContent> = Creator()
    }

}
