/*
 * Pairs a result id with its frequency count and writes both to a Parcel, the string first and
 * then the int.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcel
import android.os.Parcelable

open class SurveyResult(val id: String, val frequency: Int) : Parcelable {

    /**
     * Reads the values in the order they were written; the !! throws if the parcel holds a null
     * string at this position.
     */
    constructor(parVal: Parcel) : this(parVal.readString()!!, parVal.readInt())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(id)
        parcel.writeInt(frequency)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SurveyResult?> = object : Parcelable.Creator<SurveyResult?> {
            override fun createFromParcel(parVal: Parcel): SurveyResult = SurveyResult(parVal)
            override fun newArray(size: Int): Array<SurveyResult?> = arrayOfNulls(size)
        }
    }
}
