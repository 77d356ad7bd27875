/*
 * Holds a study card and moves it through an Android Parcel: term contents, a definition, a
 * starred flag, optional media, a card type and optional choices. Equality and hashing look at the
 * term list, and equality also at the definition's text. createFromParcel must read fields in
 * exactly the order writeToParcel writes them, since the parcel holds no field names.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class CustomTermDef(val id: String = "",
                         val term: List<Content>,
                         val definition: Content,
                         var isStarred :Boolean = false,
                         val media : SimpleMediaItem? = null,
                         val cardType: String? = "",
                         var choices: MutableList<String>? =
                                 null
) : Parcelable {
    /**
     * Cards match when their term lists are equal and their definitions print the same. Id, star,
     * media, card type and choices are ignored, so a starred copy equals its unstarred twin.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is CustomTermDef) {
            return this.term.equals(other.term) && this.definition?.toString()
                    .equals(other.definition?.toString())
        }
        return false
    }

    /**
     * Built from the term list only, which equal cards share, so it agrees with equals.
     */
    override fun hashCode(): Int {
        if (TextUtils.isEmpty(term.toString())) {
            return 0
        }

        return term.hashCode()
    }

    override fun toString(): String {
        return "TermDef { $term, $isStarred }"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The count tells createFromParcel how many term entries to read before the definition.
        dest.writeInt(term.size)
        for (immutableTerm in term) {
            dest.writeParcelable(immutableTerm, flags)
        }
        dest.writeParcelable(definition, flags)
        dest.writeInt(if (isStarred) 1 else 0)
        dest.writeParcelable(media, flags)
        dest.writeString(cardType)
        dest.writeStringList(choices)
    }
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<CustomTermDef> {
            override fun createFromParcel(source: Parcel): CustomTermDef {
                val id = source.readString()!!
                val size = source.readInt()
                val items = ArrayList<Content>(size)
                for (i in 0 until size){
                    items.add(source.readParcelable(CustomTermDef::class.java!!.getClassLoader()))
                }
                val definitionItem = source.readParcelable<Content>(CustomTermDef::class.java!!.getClassLoader())
                // The flag is written as 1 or 0, and any nonzero value reads back as starred.
                val isStarred = source.readInt() != 0
                val media: SimpleMediaItem? = source.readParcelable<SimpleMediaItem>(CustomTermDef::class.java!!.getClassLoader())
                val cardType: String? = source.readString()
                val choices: ArrayList<String>? = source.createStringArrayList()
                return CustomTermDef(id, items, definitionItem, isStarred, media, cardType, choices)
            }

            override fun newArray(size: Int): Array<CustomTermDef?> {
                return arrayOfNulls(size)
            }
        }
    }
}
