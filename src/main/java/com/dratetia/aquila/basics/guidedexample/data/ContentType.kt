/*
 * Carries one piece of guided-example content as a list of inline items plus a type string, and
 * moves it through an Android Parcel. writeToParcel and the creator must stay mirror images: the
 * item count, then each item, then the type, read back in that same order.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.GuidedExampleContent

data class ContentType(val inlineContents: List<GuidedExampleContent>, val type: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the count first so the reader knows how many parcelables follow; each item is
        // written with its class so readParcelable can rebuild it.
        inlineContents.let { parcel.writeInt(it.size); it.forEach { parcel.writeParcelable(it, flags) } }

        parcel.writeString(type)
    }

    class ContentTypeCreator : Parcelable.Creator<ContentType> {
        override fun createFromParcel(parcel: Parcel): ContentType {
            // A count of 3 gives the range 1..3 and three reads; a count of 0 gives the empty
            // range 1..0, so no items are read.
            val inlineContents = (1..parcel.readInt())
                    .map { parcel.readParcelable<GuidedExampleContent>(ContentType::class.java.classLoader) }
            val type = parcel.readString()
            return ContentType(inlineContents, type)
        }

        override fun newArray(size: Int): Array<ContentType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentType> = ContentTypeCreator()
    }
}
