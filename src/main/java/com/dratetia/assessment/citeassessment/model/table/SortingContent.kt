/*
 * Wraps an optional control, prompt and matching evaluation and moves them across Android Parcels.
 * Each object is written as a presence int followed, when present, by its own parcel data, and the
 * Parcel constructor reads the three in the same order. Adding or reordering a field therefore
 * needs the same change in both places.
 */
package com.dratetia.assessment.citeassessment.model.table

import com.dratetia.assessment.utils.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.models.Control
import com.dratetia.assessment.models.MatchingEvaluation

data class SortingContent (val control: Control? = null,
                           var prompt: AssessmentQuestionsPartsChoices? = null,
                           var evaluation : MatchingEvaluation? = null): CiteContent(), Parcelable {

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcelableCreator<Control>().createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) MatchingEvaluation.CREATOR.createFromParcel(parcel) else null)
    {
    }

    /**
     * The elvis branch runs only when the field is null, because the let block ends in
     * writeToParcel, which returns Unit rather than null. A present field writes 1 plus its data,
     * and a missing one writes just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        control?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        prompt?.let{
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }  ?: parcel.writeInt(0)

        evaluation?.let{
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SortingContent> {
        override fun createFromParcel(parcel: Parcel): SortingContent {
            return SortingContent(parcel)
        }

        override fun newArray(size: Int): Array<SortingContent?> {
            return arrayOfNulls(size)
        }
    }
}
