package com.melvivik.wsol.lib.core.model.external

import android.os.Parcel
import android.os.Parcelable

/**
 * One section of a WSOL assessment summary, carried inside AssessmentSummaryData. No field of it
 * is read by this app.
 */
class WSSummarySection() : Parcelable {

    /**
     * Reads nothing because writeToParcel writes nothing. A field added later must be written and
     * read in the same order in both.
     */
    constructor(parcel: Parcel) : this()

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WSSummarySection> = object : Parcelable.Creator<WSSummarySection> {
            override fun createFromParcel(source: Parcel): WSSummarySection = WSSummarySection(source)
            override fun newArray(size: Int): Array<WSSummarySection?> = arrayOfNulls(size)
        }
    }
}
