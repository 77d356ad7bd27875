/*
 * Wraps an optional list of CiteContent entries as a Parcelable. It writes a presence flag, then a
 * count, then each entry through writeParcelable, and the secondary constructor reads them back in
 * that same order.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class SampleAnswer(
    val content: List<CiteContent>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            ArrayList<CiteContent>().apply {
                repeat(parcel.readInt()) {
                    // readParcelable returns a nullable type, so only non-null results are added.
                    // The stored count still decides how many reads happen, which keeps the parcel
                    // position aligned.
                    parcel.readParcelable<CiteContent>(SampleAnswer::class.java.classLoader)?.let { add(it) }
                }
            }
        } else {
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (content != null) {
            parcel.writeInt(1)
            parcel.writeInt(content.size)
            for (contentItem in content) {
                parcel.writeParcelable(contentItem, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SampleAnswer> {
        override fun createFromParcel(parcel: Parcel): SampleAnswer {
            return SampleAnswer(parcel)
        }

        override fun newArray(size: Int): Array<SampleAnswer?> {
            return arrayOfNulls(size)
        }
    }
}
