/*
 * Carries one deck's id, title, type and progress counts between Android components through a
 * Parcel. writeToParcel and the private Parcel constructor must handle fields in exactly the same
 * order and with the same types, and CREATOR exposes that constructor to the framework.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.study.model.enums.DeckType

data class StudyDeck(val deckId: String,
                     val deckTitle: String,
                     val totalCardsCount: Long,
                     val learnedCardsCount: Int,
                     val startedCardsCount: Int,
                     val unStartedCardsCount: Int, val deckType: DeckType? = null,
                     val recentActivity_correctCards: Int,
                     val recentActivity_totalCards: Int) : Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them; the `!!` on readString throws if a
     * string was written as null.
     */
    private constructor(parcel: Parcel) : this(
            deckId = parcel.readString()!!,
            deckTitle = parcel.readString()!!,
            totalCardsCount = parcel.readLong(),
            learnedCardsCount = parcel.readInt(),
            startedCardsCount = parcel.readInt(),
            unStartedCardsCount = parcel.readInt(),
            deckType = if (parcel.readInt() != 0) {
                // valueOf throws IllegalArgumentException if the stored name no longer matches a
                // DeckType constant.
                DeckType.valueOf(parcel.readString()!!)
            } else null,
            recentActivity_correctCards = parcel.readInt(),
            recentActivity_totalCards = parcel.readInt()
    ) {
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deckId)
        parcel.writeString(deckTitle)
        // totalCardsCount is a Long, so it needs writeLong; writing it as an Int would shift every
        // read that follows.
        parcel.writeLong(totalCardsCount)
        parcel.writeInt(learnedCardsCount)
        parcel.writeInt(startedCardsCount)
        parcel.writeInt(unStartedCardsCount)
        // A nullable deckType is written as a flag, 1 followed by the enum name or just 0, so the
        // reader knows whether a string follows.
        if (deckType != null) {
            parcel.writeInt(1)
            parcel.writeString(deckType.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(recentActivity_correctCards)
        parcel.writeInt(recentActivity_totalCards)
    }

    class Creator : Parcelable.Creator<StudyDeck> {
        override fun createFromParcel(parcel: Parcel) =
                StudyDeck(parcel)

        override fun newArray(size: Int): Array<StudyDeck?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyDeck> = Creator()
    }
}
