/*
 * Stores an intro block as inline content items and a type string, and moves it through an Android
 * Parcel with the count, the items and the type written and read in the same order.
 */
package com.dratetia.aquila.basics.guidedexample.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.GuidedExampleContent

data class Intro(val inlineContents: List<GuidedExampleContent>, val type: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        inlineContents.let { parcel.writeInt(it.size); it.forEach { parcel.writeParcelable(it, flags) } }

        parcel.writeString(type)
    }

    class IntroCreator : Parcelable.Creator<Intro> {
        override fun createFromParcel(parcel: Parcel): Intro {
            // The stored count bounds the loop: 1..n reads n items, while 0 gives an empty range
            // and an empty list; the type is read only after all items.
            val inlineContents = (1..parcel.readInt())
                    .map { parcel.readParcelable<GuidedExampleContent>(Intro::class.java.classLoader) }
            val type = parcel.readString()
            return Intro(inlineContents, type)
        }

        override fun newArray(size: Int): Array<Intro?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Intro> = IntroCreator()
    }
}
