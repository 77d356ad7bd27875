/*
 * Parcelable pair of an optional WSSupportOption and a group-ended flag. The option travels as a
 * presence int followed by its constant name, and the boolean as 1 or 0, in the order CREATOR
 * reads them back.
 */
package com.dratetia.assessment.citeassessment.model.wsol

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.wsol.lib.core.model.external.WSSupportOption

data class WSSupportActionHeader(var headerText: WSSupportOption? = null,
                                 var isGroupEnded: Boolean = false) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WSSupportActionHeader> {
            // Arguments are read in written order: presence int, then name, then the group flag.
            // valueOf needs the stored name to match a constant that exists when the parcel is
            // read.
            override fun createFromParcel(source: Parcel): WSSupportActionHeader = WSSupportActionHeader(if (source.readInt() != 0)
                WSSupportOption.valueOf(source.readString()!!)
            else null, source.readInt() != 0)

            override fun newArray(size: Int): Array<WSSupportActionHeader?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (headerText != null) {
            dest.writeInt(1)
            dest.writeString(headerText!!.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (isGroupEnded) 1 else 0)
    }
}
