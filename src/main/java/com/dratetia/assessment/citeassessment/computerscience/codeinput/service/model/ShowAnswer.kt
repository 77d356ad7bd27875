package com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents the response model which contains the answer code.
 *
 * Here,
 * type - type of the response.
 * id - id of the response.
 * code - list of strings that contains the answer code.
 */
data class ShowAnswer(var type: String? = null,
                      var id: String? = null,
                      var code: MutableList<String>? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ShowAnswer> {
        override fun createFromParcel(parcel: Parcel): ShowAnswer {
            // Reads type, id, code in the order writeToParcel writes them. Keep both sides in
            // step.
            return ShowAnswer(parcel.readString(), parcel.readString(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<ShowAnswer?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order must match createFromParcel. A null code list stays null after the round trip.
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeStringList(code)
    }
}
