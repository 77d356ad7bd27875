/*
 * Represents a matching layout as a layout-type string and an optional list of MatchingRow, and
 * parcels the whole grid tree. Writing goes layout type, then a presence flag, the row count and
 * each row's own writeToParcel. Reading mirrors that order and hands each row to
 * MatchingRow.CREATOR, which in turn rebuilds its columns.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

class MatchingLayout (
    val layoutType: String? =  null,
    var rows: List<MatchingRow>? =  null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingLayout> {
            override fun createFromParcel(parcel: Parcel): MatchingLayout {
                val rows: MutableList<MatchingRow>
                return MatchingLayout(parcel.readString(),
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        rows =  ArrayList<MatchingRow>(size)
                        var i = size
                        while (i != 0){
                            rows.add(MatchingRow.CREATOR.createFromParcel(parcel))
                            i--
                        }
                        rows
                    } else{
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<MatchingLayout?> {
                return arrayOfNulls(size)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layoutType)
        if (rows != null) {
                parcel.writeInt(1)
                parcel.writeInt(rows!!.size)
                for (matchingRow in rows!!) {
                    matchingRow.writeToParcel(parcel, 0)
                }
            }else{
                parcel.writeInt(0)
            }
    }

}
