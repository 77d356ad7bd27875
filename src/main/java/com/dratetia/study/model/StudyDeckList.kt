/*
 * Packs a named, identified list of study decks into an Android Parcel: both strings, then the
 * deck count, then each deck, and CREATOR reads them back in that same order.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class StudyDeckList(
        val deckListName: String,
        val deckListId: String,
        val decks: List<StudyDeck>
) : Parcelable {

    fun isEmpty(): Boolean {
        // True when any single part is blank, so a list with a name and id but no decks counts as
        // empty.
        return deckListId.isEmpty() || deckListName.isEmpty() || decks.isEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deckListName)
        parcel.writeString(deckListId)
        parcel.writeInt(decks.size)
        decks.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmStatic
        val EMPTY = StudyDeckList("", "", mutableListOf())

        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyDeckList> {
            override fun createFromParcel(parcel: Parcel): StudyDeckList {
                return StudyDeckList(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        mutableListOf<StudyDeck>().apply {
                            // The count is read once, before any deck, matching the order
                            // writeToParcel wrote it.
                            for (i in 0 until parcel.readInt()) {
                                add(StudyDeck.CREATOR.createFromParcel(parcel))
                            }
                        })
            }

            override fun newArray(size: Int): Array<StudyDeckList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
