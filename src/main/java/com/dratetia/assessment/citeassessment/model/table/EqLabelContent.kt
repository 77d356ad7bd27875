/*
 * Wraps one nullable text value, read from the JSON key "#text", as a CiteContent that can be
 * passed through an Android Parcel.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class EqLabelContent(

    @field:JsonProperty("#text")
    val value: String? = null

) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The whole parcel form is this one string. writeString and readString carry null, so no
        // presence flag is needed.
        parcel.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EqLabelContent> = object : Parcelable.Creator<EqLabelContent> {
            override fun createFromParcel(parcel: Parcel): EqLabelContent {
                return EqLabelContent(parcel.readString())
            }

            override fun newArray(size: Int): Array<EqLabelContent?> {
                return arrayOfNulls(size)
            }

        }
    }

}
