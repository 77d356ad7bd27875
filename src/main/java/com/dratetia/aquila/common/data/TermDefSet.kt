/*
 * Holds a titled, ordered, mutable list of TermDef cards with an optional thumbnail, and writes it
 * to and from an Android Parcel. The parcel holds id, title, caption and thumbnail, then a count
 * followed by each TermDef written directly by its own writeToParcel. createFromParcel must
 * therefore rebuild them through TermDef.CREATOR in the same sequence. Index access and removal
 * return null instead of failing past the end, and transform hands back the set itself.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class TermDefSet(val id: String = "",
                      val title: String = "",
                      val caption: String = "",
                      val thumbnail: SimpleMediaItem? = null,
                      val items: ArrayList<TermDef> = ArrayList()) : Parcelable,
    TransformableTermDefSet {

    companion object {
        /**
         * One shared instance built from all the defaults.
         */
        val EMPTY = TermDefSet()

        @JvmField
        val CREATOR = object : Parcelable.Creator<TermDefSet> {
            override fun newArray(size: Int) = arrayOfNulls<TermDefSet>(size)

            // The !! on the three strings relies on writeToParcel having stored them from non-null
            // fields.
            override fun createFromParcel(src: Parcel) = TermDefSet(src.readString()!!,
                                                                    src.readString()!!,
                                                                    src.readString()!!,
                                                                    src.readParcelable(TermDefSet::class.java.classLoader),
                                                                    src.readInt().let { size ->
                                                                        ArrayList<TermDef>(size).apply {
                                                                            // No class header precedes each TermDef, which
                                                                            // matches writeToParcel. Reading through the CREATOR
                                                                            // rather than readParcelable keeps the parcel
                                                                            // aligned.
                                                                            repeat(size) {
                                                                                add(TermDef.CREATOR.createFromParcel(src))
                                                                            }
                                                                        }
                                                                    })
        }
    }

    fun add(termDef: TermDef?) {
        if (termDef != null) {
            items.add(termDef)
        }
    }

    operator fun plusAssign(termDef: TermDef?) {
        add(termDef)
    }

    /**
     * Only an index at or past the end yields null. For example, with 3 items, get(3) is null.
     */
    operator fun get(i: Int): TermDef? {
        return if (size() > i) items[i] else null
    }

    fun remove(i: Int): TermDef? {
        return if (size() > i) items.removeAt(i) else null
    }

    fun size() = items.size

    /**
     * Items are compared element by element through TermDef.equals, so their order matters.
     */
    override fun equals(other: Any?) = when {
        this === other                                          -> true
        other !is TermDefSet                                    -> false
        id == other.id && title == other.title &&
        caption == other.caption && thumbnail == other.thumbnail &&
        items == other.items                                    -> true
        else                                                    -> false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(caption)
        parcel.writeParcelable(thumbnail, flags)
        parcel.writeInt(items.size)
        items.forEach { termDef -> termDef.writeToParcel(parcel, 0) }
    }

    override fun describeContents() = 0

    /**
     * Combines the same fields that equals compares, multiplying by 31 at each step.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + caption.hashCode()
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + items.hashCode()
        return result
    }

    override fun transform() = this
}
