package com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents the response model received after code compile.
 *
 * Here,
 * type - type of the response.
 * id - id of the response.
 * status - status of code compile.
 * output - list of strings output after code compile.
 */
@SuppressWarnings("serial")
data class CodeCompileResponse(var type: String? = null,
                               var id: String? = null,
                               val status: String? = null,
                               var output: MutableList<String>? = null) : Parcelable {

    companion object CREATOR : Parcelable.Creator<CodeCompileResponse> {
        override fun createFromParcel(parcel: Parcel): CodeCompileResponse {
            // Fields are read in the same order writeToParcel writes them: type, id, status,
            // output. Changing one side without the other shifts every value.
            return CodeCompileResponse(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<CodeCompileResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match createFromParcel. A null output list is written as null and read
        // back as null.
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(status)
        parcel.writeStringList(output)
    }
}
