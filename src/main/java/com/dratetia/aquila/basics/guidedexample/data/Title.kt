/*
 * Holds a title as inline content items plus a titleType and a type string, and parcels them as
 * the item count, each item with its class, then titleType and type.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.GuidedExampleContent

data class Title(val inlineContents: List<GuidedExampleContent>, val titleType: String, val type: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        inlineContents.let { parcel.writeInt(inlineContents.size); it.forEach { parcel.writeParcelable(it, flags) } }

        // Both sides must handle the two strings in this same order; swapping them on one side
        // would silently exchange titleType and type.
        parcel.writeString(titleType)
        parcel.writeString(type)
    }

    class TitleCreator : Parcelable.Creator<Title> {
        override fun createFromParcel(parcel: Parcel): Title {
            // Each item is rebuilt with readParcelable using this class's class loader; n items
            // come from the range 1..n, and none when n is 0.
            val inlineContents = (1..parcel.readInt())
                    .map { parcel.readParcelable<GuidedExampleContent>(Title::class.java.classLoader) }
            val titleType = parcel.readString()
            val type = parcel.readString()
            return Title(inlineContents, titleType, type)
        }

        override fun newArray(size: Int): Array<Title?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Title> = TitleCreator()
    }
}
