/*
 * Carries a section's name, description and list of timestamp strings, with the list filled by
 * Gson from the JSON key "timestamps". It travels between Android components as a Parcelable.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Section(
        val name: String?,
        val description: String?,
        @SerializedName("timestamps")
        val timeStamps: List<String>?
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes: name, description, then the list. Any of the
     * three may come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeStringList(timeStamps)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Section> {
        override fun createFromParcel(parcel: Parcel): Section {
            return Section(parcel)
        }

        override fun newArray(size: Int): Array<Section?> {
            return arrayOfNulls(size)
        }
    }

}
