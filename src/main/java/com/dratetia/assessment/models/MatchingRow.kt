/*
 * Represents one row of a matching layout as an optional list of MatchingColumn and parcels it.
 * The row adds no fields of its own, so its parcel form is only a presence flag, a column count
 * and each column in list order. createFromParcel reads the same sequence and builds the columns
 * with MatchingColumn.CREATOR.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

class MatchingRow (
        var cols: List<MatchingColumn>? =  null
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MatchingRow> {
                override fun createFromParcel(parcel: Parcel): MatchingRow {
                    val matchingColumns: MutableList<MatchingColumn>

                    return MatchingRow(
                        if (parcel.readInt() != 0) {
                            val size = parcel.readInt()
                            matchingColumns = ArrayList<MatchingColumn>(size)
                            var i = size
                            // The loop counts down from size, so a size of 0 skips it and leaves
                            // an empty, non-null list.
                            while (i != 0) {
                                matchingColumns.add(MatchingColumn.CREATOR.createFromParcel(parcel))
                                i--
                            }
                            matchingColumns
                        } else {
                            null
                        }

                    )
                }

                override fun newArray(size: Int): Array<MatchingRow?> {
                    return arrayOfNulls(size)
                }

            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (cols != null) {
                parcel.writeInt(1)
                parcel.writeInt(cols!!.size)
                for (matchingColumn in cols!!) {
                    // Columns are written inline with no class marker, so the reader calls
                    // MatchingColumn.CREATOR directly.
                    matchingColumn.writeToParcel(parcel, 0)
                }
            }else{
                parcel.writeInt(0)
            }
        }

}
