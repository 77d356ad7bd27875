/*
 * Describes one cell of a matching layout: an optional list of choice contents plus cell-type and
 * bin-reference strings, made parcelable. The list is written as a presence flag, a size and each
 * element through its own writeToParcel, followed by the two strings. createFromParcel consumes
 * the same sequence and hands each element to MatchingChoiceContent.CREATOR.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

class MatchingColumn(
    var contentList: List<MatchingChoiceContent>? = null,
    val cellType: String? = null,
    val binIdRef: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatchingColumn> {
            override fun createFromParcel(parcel: Parcel): MatchingColumn {
                return MatchingColumn(
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        val matchingChoices: MutableList<MatchingChoiceContent> =
                            ArrayList<MatchingChoiceContent>(size)
                        var i = size
                        while (i != 0) {
                            matchingChoices.add(MatchingChoiceContent.CREATOR.createFromParcel(parcel))
                            i--
                        }
                        matchingChoices
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readString()

                )

            }

            override fun newArray(size: Int): Array<MatchingColumn?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (contentList != null) {
            parcel.writeInt(1)
                parcel.writeInt(contentList!!.size)
                for (matchingChoiceContent in contentList!!) {
                    matchingChoiceContent.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(cellType)
            parcel.writeString(binIdRef)
        }

}
