/*
 * Keeps a titled, captioned set of CustomTermDef cards with an optional thumbnail, and offers
 * bounded get and remove, null-skipping add, and += on the backing list. It parcels each card
 * inline and rebuilds the cards with CustomTermDef.CREATOR in the same order. transform converts
 * the set into a TermDefSet whose TermDef entries carry each card's term list passed through
 * Content.from.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class CustomTermDefSet(val id: String = "",
                            val title: String = "",
                            val caption: String = "",
                            val thumbnail: SimpleMediaItem? = null,
                            val items: ArrayList<CustomTermDef> = ArrayList<CustomTermDef>()
                            ): Parcelable, TransformableTermDefSet {
    fun size(): Int {
        return items.size
    }

    /**
     * An index at or past the end yields null instead of an out-of-bounds exception; with 3 items,
     * get(3) returns null.
     */
    fun get(index: Int): CustomTermDef? {
        if(size() > index) {
            return items.get(index)
        } else {
            return null
        }
    }

    fun remove(index: Int): CustomTermDef? {
        if(size() > index) {
            return items.removeAt(index)
        } else {
            return null
        }
    }

    /**
     * Null items are dropped, so add and += put no null into the list.
     */
    fun add(item: CustomTermDef?) {
        if(item != null) {
            items.add(item)
        }
    }

    operator fun plusAssign(item: CustomTermDef?) {
        this.add(item)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(caption)
        dest.writeParcelable(thumbnail, flags)
        dest.writeInt(items.size)
        // Cards are written directly, without the class header that writeParcelable adds, so the
        // reader must call CustomTermDef.CREATOR itself rather than readParcelable.
        for(i in items){
            i.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomTermDefSet> {
            override fun createFromParcel(source: Parcel): CustomTermDefSet {
                val id: String = source.readString()!!
                val title: String = source.readString()!!
                val caption: String = source.readString()!!
                val thumbnail: SimpleMediaItem? = source.readParcelable<SimpleMediaItem>(CustomTermDefSet::class.java.classLoader)
                val size = source.readInt()
                val items: ArrayList<CustomTermDef> = ArrayList<CustomTermDef>(size)
                for (i in 0 until size){
                    items.add(CustomTermDef.CREATOR.createFromParcel(source))
                }
                return CustomTermDefSet(id, title, caption, thumbnail, items)
            }

            override fun newArray(size: Int): Array<CustomTermDefSet?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun transform(): TermDefSet {
        // The !! makes a null result from Content.from throw. The card's other fields are copied
        // into the TermDef as they are.
        return TermDefSet(id, title, caption, thumbnail, ArrayList(items.map { it ->
            TermDef(it.id, Content.from(it.term)!!, it.definition, it.isStarred, it.media, it.cardType, it.choices)
        }))
    }
}
