/*
 * Holds a multiple-choice content node and converts it to and from an Android Parcel. The node has
 * seven optional strings, an optional fallback image, a choice list, a nested content list, a
 * title, a prompt, a label type and a max-choices value. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and every nullable object field is preceded by an int
 * presence flag. CREATOR passes createFromParcel to the Parcel constructor, so adding, removing or
 * reordering a field means changing both sides together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage

data class McqContent(
        var text: String? = null,
        var value: String? = null,
        var src: String? = null,
        var height: String? = null,
        var width: String? = null,
        var alt: String? = null,
        var credits: String? = null,
        var fallbackImage: FallbackImage? = null,
        var choices: List<AssessmentQuestionsPartsChoices>? = null,
        var content: ArrayList<CiteContent>? = null,
        var title: String? = null,
        var prompt: AssessmentQuestionsPartsChoices? = null,
        var labelType: String? = null,
        var maxChoices: String? = null
) : CiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A flag of 0 means null.
     * Reading one flag too many or too few shifts every later field.
     */
    constructor(source: Parcel) : this(
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readString(),
            if (source.readInt() != 0) {
                FallbackImage.CREATOR.createFromParcel(source)
            } else null,
            if (source.readInt() != 0) {
                val size = source.readInt()
                val choices =
                        ArrayList<AssessmentQuestionsPartsChoices>(size)
                for (i in 0 until size) {
                    choices.add(AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(source))
                }
                choices
            } else null,
            if (source.readInt() != 0) {
                val size = source.readInt()
                val choices = ArrayList<CiteContent>(size)
                for (i in 0 until size) {
                    // Nested items are read with readParcelable. This uses the class name stored
                    // by writeParcelable to pick the subtype, so any CiteContent subclass can
                    // appear here.
                    choices.add(source.readParcelable(
                            McqContent::class.java.classLoader))
                }
                choices
            } else null,
            source.readString(),
            if (source.readInt() != 0)
                AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(source)
            else null,
            source.readString(),
            source.readString()

    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(value)
        dest.writeString(src)
        dest.writeString(height)
        dest.writeString(width)
        dest.writeString(alt)
        dest.writeString(credits)
        if (fallbackImage != null) {
            dest.writeInt(1)
            // FallbackImage writes only its own fields and no class name, so the reader decodes it
            // directly with FallbackImage.CREATOR.
            fallbackImage?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (choices != null) {
            dest.writeInt(1)
            // The count goes before the entries so the reader can size its ArrayList and loop
            // exactly that many times.
            dest.writeInt(choices?.size!!)
            choices?.forEach() {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (content != null) {
            dest.writeInt(1)
            dest.writeInt(content?.size!!)
            content?.forEach() {
                // writeParcelable stores each item's class name before its data, which matches the
                // readParcelable call in the constructor.
                dest.writeParcelable(it, flags)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(title)
        // The prompt uses the same flag-then-data scheme as fallbackImage.
        if (prompt != null) {
            dest.writeInt(1)
            prompt?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(labelType)
        dest.writeString(maxChoices)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<McqContent> = object :
                Parcelable.Creator<McqContent> {
            override fun createFromParcel(source: Parcel): McqContent =
                    source.run { McqContent(source) }

            override fun newArray(size: Int): Array<McqContent?> = arrayOfNulls(size)
        }

    }
}
