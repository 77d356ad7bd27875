/*
 * Parcels a typed group of inline PufCiteContent items, writing the group type and then the
 * optional list, and rebuilds them in Creator in the same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufInlineGroupContent(
    val groupType: String? = null,
    val inlineContents: ArrayList<PufCiteContent>? = null
) : PufCiteContent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupType)
        // Writing 1, then the size, then the elements, and 0 alone for null, lets an empty list
        // come back empty rather than null.
        if (inlineContents != null) {
            parcel.writeInt(1)
            parcel.writeInt(inlineContents.size)
            // Each item is written with its class name, so a group can hold any PufCiteContent
            // subclass, including further groups.
            inlineContents.forEach { parcel.writeParcelable(it, flags) }
        }
        else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<PufInlineGroupContent> {
        override fun createFromParcel(parcel: Parcel): PufInlineGroupContent {
            val mGroupType = parcel.readString()
            var mInlineContents: ArrayList<PufCiteContent>? = null
            // readParcelable uses this class's loader to find each item's class from the name
            // stored in the parcel.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                mInlineContents = ArrayList(size)

                for (i in 0 until size) {
                    mInlineContents.add(parcel.readParcelable<PufCiteContent>(PufInlineGroupContent::class.java.classLoader))
                }
            }

            return PufInlineGroupContent(mGroupType, mInlineContents)
        }

        override fun newArray(size: Int): Array<PufInlineGroupContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufInlineGroupContent> = Creator()
    }
}
