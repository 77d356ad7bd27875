/*
 * Holds an editor string, document settings and a list of answer choices parsed from JSON, and
 * makes them Parcelable as a CiteContent. writeToParcel first emits the editor string, then
 * docSettings as a self-describing parcelable, then the choices as a presence flag, a count and
 * the elements. The CREATOR reads these three parts back in that same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.tdxassessment.response.DocSettings

data class FIBContent(

    @field:JsonProperty("editor")
    val editor: String? = null,

    @field:JsonProperty("docSettings")
    val docSettings: DocSettings? = null,

    @field:JsonProperty("choices")
    var choices: List<AssessmentQuestionsPartsChoices>? = null

) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(editor)
        // writeParcelable writes the class name or a null marker, so docSettings may be null. It
        // is read back with readParcelable using FIBContent's class loader.
        parcel.writeParcelable(docSettings, flags)
        this.run {
            if (choices != null) {
                parcel.writeInt(1)
                // choices is a var, so Kotlin cannot smart-cast it after the null check, and the
                // !! operators are needed.
                parcel.writeInt(choices!!.size)
                // Each choice is written inline without a class name, so the reader rebuilds every
                // element through AssessmentQuestionsPartsChoices.CREATOR as that exact type. For
                // example, two choices write [1, 2, choice1 data, choice2 data].
                choices!!.forEach { item ->
                    item.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FIBContent> = object : Parcelable.Creator<FIBContent> {
            override fun createFromParcel(parcel: Parcel): FIBContent {
                return FIBContent(
                    parcel.readString(),
                    parcel.readParcelable(FIBContent::class.java.classLoader),
                    if (parcel.readInt() != 0) {
                        var n = parcel.readInt()
                        val list = mutableListOf<AssessmentQuestionsPartsChoices>()
                        while (n != 0) {
                            list.add( AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(
                                parcel
                            ))
                            n--
                        }
                        list
                    } else {
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<FIBContent?> {
                return arrayOfNulls(size)
            }

        }
    }

}
