/*
 * Holds four optional strings and implements Android's Parcelable so the object can be written to
 * a Parcel and rebuilt from one. writeToParcel and the nested Creator must agree on field order,
 * because the values are stored by position and not by name.
 */
package com.dratetia.assessment.common.widget.model

import android.os.Parcel
import android.os.Parcelable

data class CiteGAEventData(
        var screenTitle: String? = null,
        var playMode: String? = null,
        var deliveryMode: String? = null,
        var assessmentItemId: String? = null
) : Parcelable {
    /**
     * Writes the fields in declaration order; createFromParcel reads them back in that same order,
     * so both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(screenTitle)
        parcel.writeString(playMode)
        parcel.writeString(deliveryMode)
        parcel.writeString(assessmentItemId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds the object by reading four strings by position into the constructor parameters.
     */
    class Creator : Parcelable.Creator<CiteGAEventData> {
        override fun createFromParcel(parcel: Parcel): CiteGAEventData {
            return CiteGAEventData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CiteGAEventData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CiteGAEventData> = Creator()
    }
}
