/*
 * Holds one plain-text flashcard entry and passes it between Android components as a Parcel.
 * Equality rests only on term and definition, and the field order in writeToParcel must match the
 * read order in CREATOR exactly.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class TextTermDef(
    val id: String = "",
    val term: String,
    val definition: String,
    var isStarred: Boolean = false,
    val media: SimpleMediaItem? = null,
    val cardType: String? = "",
    var choices: List<String>? = null
) : Parcelable {

    /**
     * Entries with the same term and definition are equal even when id, star, media, cardType or
     * choices differ, e.g. two entries with different ids but the same term and definition.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other is TextTermDef ->
            term == other.term &&
                    definition == other.definition
        else -> false
    }

    /**
     * Hashing only the term stays consistent with equals, since equal entries always share a term.
     */
    override fun hashCode(): Int = term.hashCode()
    override fun toString(): String = "TextTermDef { ${term}, ${isStarred} }"
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(term)
        writeString(definition)
        // The star is stored as 1 or 0, and createFromParcel treats any nonzero value as true.
        writeInt((if (isStarred) 1 else 0))
        writeParcelable(media, flags)
        writeString(cardType)
        writeStringList(choices)
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextTermDef> = object : Parcelable.Creator<TextTermDef> {
            override fun createFromParcel(source: Parcel) = TextTermDef(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readParcelable<SimpleMediaItem>(TextTermDef::class.java.classLoader),
                source.readString(),
                source.createStringArrayList()
            )
            override fun newArray(size: Int): Array<TextTermDef?> = arrayOfNulls(size)
        }
    }
}
