/*
 * Pairs a term and a definition, each a Content, with a starred flag, optional media, a card type
 * and optional plain and expert answer choices, and flattens it to an Android Parcel and back.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. Expert
 * choices are framed by a presence flag and a count, so a null list and an empty list stay
 * distinct. Equality and hashing look at only some of the fields, and getDefinitionContents turns
 * the definition into a list of Content.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class TermDef(val id: String = "",
                   val term: Content,
                   val definition: Content,
                   var isStarred: Boolean = false,
                   val media: SimpleMediaItem? = null,
                   val cardType: String? = "",
                   var choices: List<String>? = null,
                   var expertChoices: List<Content>? = null)
    : Parcelable {
    companion object CREATOR : Parcelable.Creator<TermDef> {
        override fun createFromParcel(parcel: Parcel): TermDef {
            return TermDef(parcel)
        }

        override fun newArray(size: Int): Array<TermDef?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The !! on id, term and definition throws if the parcel held nulls there. expertChoices is
     * read afterwards, in the body.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readParcelable<Content>(TermDef::class.java.classLoader)!!,
            parcel.readParcelable<Content>(TermDef::class.java.classLoader)!!,
            parcel.readInt() != 0,
            parcel.readParcelable<SimpleMediaItem>(TermDef::class.java.classLoader),
            parcel.readString(),
            parcel.createStringArrayList()) {
        // expert choices are written with a presence flag followed by the count
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            expertChoices = List(size) {
                parcel.readParcelable<Content>(TermDef::class.java.classLoader)!!
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(term, flags)
        parcel.writeParcelable(definition, flags)
        parcel.writeInt(if (isStarred) 1 else 0)
        parcel.writeParcelable(media, flags)
        parcel.writeString(cardType)
        parcel.writeStringList(choices)
        // The layout is a flag of 1, then the count, then each Content. For example, two choices
        // write 1, 2, A, B, while a null list writes a single 0.
        expertChoices?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { content -> parcel.writeParcelable(content, flags) }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Term and definition are compared by their string forms, along with the starred flag. Id,
     * media, card type and choices do not count.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            null == other -> return false
            other !is TermDef -> return false
            !TextUtils.equals(term.toString(), other.term.toString()) -> return false
            !TextUtils.equals(definition.toString(), other.definition.toString()) -> return false
            isStarred != other.isStarred -> return false
            else -> return true
        }
    }

    /**
     * A "text" definition is wrapped on its own. If its first child is a "paragraph", that
     * paragraph's children are returned. Otherwise the children are returned as they are, possibly
     * null.
     */
    fun getDefinitionContents(): List<Content>? {
        return if ("text" == definition.type) {
            listOf(definition)
        } else {
            // Only the first child is checked; an empty content list is returned as it is.
            if ("paragraph" == definition.content?.firstOrNull()?.type) {
                definition.content?.get(0)?.content
            } else {
                definition.content
            }
        }
    }

    override fun hashCode(): Int {
        return if (TextUtils.isEmpty(term.toString())) {
            0
        } else {
            term.hashCode()
        }
    }

    override fun toString(): String {
        return "TermDef { $term, $isStarred }"
    }
}
