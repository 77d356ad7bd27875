/*
 * Pairs a Tag with a mutable count and makes the pair Parcelable: the tag's own parcel data is
 * written first, then the count, and createFromParcel reads them back in that order.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class TagWithCount(val tag: Tag, var count:Int = 0) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        tag.writeToParcel(parcel, 0)
        parcel.writeInt(count)
    }

    companion object CREATOR : Parcelable.Creator<TagWithCount> {
        override fun createFromParcel(parcel: Parcel) = TagWithCount(Tag.CREATOR.createFromParcel(parcel), parcel.readInt())
        override fun newArray(size: Int) = arrayOfNulls<TagWithCount>(size)
    }
}
