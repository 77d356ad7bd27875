/*
 * Wraps an optional list of SortingData and parcels each item's fields inline, not as separate
 * parcelables. Writer and reader share one layout: a presence flag, a count, then each item's raw
 * fields.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

data class SortingDataTitle(
    var inlineContents: List<SortingData>? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val inlineContents = this.inlineContents
        if (inlineContents != null) {
            parcel.writeInt(1)
            parcel.writeInt(inlineContents.size)
            for (data in inlineContents) {
                // Writing the item directly, without writeParcelable, puts no class name in the
                // parcel, so the reader must call SortingData.CREATOR itself.
                data.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SortingDataTitle> {
        override fun createFromParcel(parcel: Parcel): SortingDataTitle {
            var list: ArrayList<SortingData>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                list = ArrayList(size)
                while (size != 0) {
                    // Each call consumes exactly one item's fields and leaves the parcel at the
                    // next one; size 3 means three calls in a row.
                    list.add(SortingData.CREATOR.createFromParcel(parcel))
                    size--
                }
            }
            return SortingDataTitle(list)
        }

        override fun newArray(size: Int): Array<SortingDataTitle?> {
            return arrayOfNulls(size)
        }
    }
}
