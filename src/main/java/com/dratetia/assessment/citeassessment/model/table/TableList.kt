/*
 * Holds an optional named list of strings and moves it through an Android Parcel. The item list
 * and the name are written and read in the same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class TableList(
    val listItems: List<String>? = null,
    val listName: String? = null
) : Parcelable {
    /**
     * A null item list written by writeStringList reads back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.createStringArrayList(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(listItems)
        parcel.writeString(listName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TableList> {
            override fun createFromParcel(parcel: Parcel): TableList {
                return TableList(parcel)
            }

            override fun newArray(size: Int): Array<TableList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
