/*
 * Carries a study recommendation across Android Parcel boundaries: deck and session identifiers,
 * optional context, mastery figures and a list of TermDef items. Recommendation writes its
 * Metadata inline, then an item count, then each item. Its Creator reads them back in exactly that
 * order, so the write and read sequences of both classes must stay in step.
 */
package com.dratetia.aquila.studytools.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.dratetia.aquila.common.data.TermDef

@SuppressLint("ParcelCreator")
data class Recommendation(
    val metadata: Metadata,
    val items: ArrayList<TermDef>
) : Parcelable {
    data class Metadata(
        val deckId: String,
        val sessionId: String,
        val context: String? = null,
        val contextType: String? = null,
        val mastery: Float = 0F,
        val changeInMastery: Float = 0F
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * Field order here is the wire format. Metadata.Creator reads four strings and then two
         * floats in this same sequence, so reordering either side corrupts every later value.
         */
        override fun writeToParcel(parcel: Parcel, v: Int) {
            with(parcel) {
                writeString(deckId)
                writeString(sessionId)
                writeString(context)
                writeString(contextType)
                writeFloat(mastery)
                writeFloat(changeInMastery)
            }
        }

        companion object {
            @JvmField
            @SuppressWarnings("unused")
            val CREATOR: Parcelable.Creator<Metadata> = Metadata.Creator()
        }

        class Creator : Parcelable.Creator<Metadata> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                Metadata(readString(), readString(), readString(), readString(), readFloat(), readFloat())
            }

            override fun newArray(size: Int): Array<Metadata?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, v: Int) {
        with(parcel) {
            // Metadata is written inline with no class header, which is why the Creator reads it
            // through Metadata.CREATOR directly rather than with readParcelable.
            metadata.writeToParcel(this, 0)
            // The count goes first so the reader knows how many readParcelable calls to make.
            // writeParcelable writes each item with its class name.
            writeInt(items.size)
            items.forEach {
                writeParcelable(it, v)
            }
        }
    }

    companion object {
        @JvmField
        @SuppressWarnings("unused")
        val CREATOR: Parcelable.Creator<Recommendation> = Recommendation.Creator()

        /**
         * A shared placeholder with blank identifiers, default mastery values and no items.
         */
        @JvmStatic
        val EMPTY = Recommendation(Metadata("", ""), arrayListOf())
    }

    class Creator : Parcelable.Creator<Recommendation> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            val metadata = Metadata.CREATOR.createFromParcel(this)
            var i = readInt()
            val items = ArrayList<TermDef>(i)
            // Counts down from the stored size, so a size of 3 reads three items and a size of 0
            // reads none.
            while (i != 0) {
                items.add(readParcelable(Recommendation::class.java.classLoader))
                i--
            }
            Recommendation(metadata, items)
        }

        override fun newArray(size: Int): Array<Recommendation?> = arrayOfNulls(size)
    }
}
