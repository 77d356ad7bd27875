/*
 * Keeps an ordered, mutable list of text flashcard entries with set metadata, converts itself into
 * a TermDefSet of rich content, and passes through a Parcel. The index helpers return null instead
 * of throwing once the index reaches the list size, e.g. get(3) on three items gives null. The
 * parcel format writes a count followed by each entry inline, and CREATOR reads them back in the
 * same order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class TextTermDefSet(
        val id: String = "",
        val title: String = "",
        val caption: String = "",
        val thumbnail: SimpleMediaItem? = null,
        val items: ArrayList<TextTermDef> = arrayListOf()
) : Parcelable, TransformableTermDefSet {

    override fun transform(): TermDefSet {
        // Each term and definition goes through Content.from, and the !! makes a null result throw
        // NullPointerException, which aborts the whole conversion.
        val translatedItems = items.map { item ->
            TermDef(
                id = item.id,
                term = Content.from(item.term)!!,
                definition = Content.from(item.definition)!!,
                isStarred = item.isStarred,
                media = item.media,
                cardType = item.cardType,
                choices = item.choices
            )
        }
        // The mapped entries are copied into a new ArrayList, so the result shares no list with
        // this set.
        return TermDefSet(
            id = id,
            title = title,
            caption = caption,
            thumbnail = thumbnail,
            items = ArrayList(translatedItems)
        )
    }

    /**
     * Add item to this term definition set
     */
    fun add(def: TextTermDef?) { def?.let { items.add(it) } }

    /**
     *
     * Get item from this term definition set
     */
    operator fun get(index: Int) = items.takeIf { size() > index }?.get(index)

    /**
     * Add item to this term definition set (by plussing)
     */
    operator fun plusAssign(def: TextTermDef?) { add(def) }

    /**
     * Removes an item from this term definition set
     */
    fun remove(index: Int) = items.takeIf { size() > index }?.removeAt(index)

    /**
     * Returns the number of items in this term definition set
     */
    fun size() = items.size

    /**
     * Items compare through TextTermDef.equals, so sets with the same metadata match even when
     * their entries differ only in stars or ids.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other is TextTermDefSet ->
            id == other.id &&
            title == other.title &&
            caption == other.caption &&
            thumbnail == other.thumbnail &&
            items == other.items
        else -> false
    }

    /**
     * Uses the 31-multiplier chain over every field that equals compares, with a null thumbnail
     * counted as 0.
     */
    override fun hashCode() = ((((id.hashCode() * 31 + title.hashCode()) * 31 + caption.hashCode()) * 31 + (thumbnail?.hashCode() ?: 0)) * 31) + items.hashCode()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(caption)
        writeParcelable(thumbnail, flags)
        // The count must come before the entries because createFromParcel reads it first to know
        // how many entries follow, e.g. 3 followed by three entries.
        writeInt(items.size)
        items.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextTermDefSet> = object : Parcelable.Creator<TextTermDefSet> {
            override fun createFromParcel(source: Parcel) = TextTermDefSet(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readParcelable<SimpleMediaItem>(TextTermDefSet::class.java.classLoader),
                source.readInt().let { size ->
                    ArrayList<TextTermDef>(size).apply {
                        repeat(size) {
                            add(TextTermDef.CREATOR.createFromParcel(source))
                        }
                    }
                }
            )
            override fun newArray(size: Int): Array<out TextTermDefSet?> = arrayOfNulls(size)
        }
    }
}
