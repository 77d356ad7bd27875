/*
 * Represents one leaf entry with its urls and request headers. It flattens into an Android Parcel
 * in the order id, title, url list, then a flagged header map. ItemCreator reads the same order
 * back, and Module's parcel code calls it for each nested item.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Item(
    val id: String,
    val title: String,
    val urls: List<String>? = null,
    val requestHeaders: Map<String, String>? = null
) : Parcelable {

    class ItemCreator : Parcelable.Creator<Item> {
        override fun createFromParcel(`in`: Parcel): Item {
            val id = `in`.readString()
            val title = `in`.readString()
            // A null url list written by writeStringList comes back as null here, not as an empty
            // list.
            val urls: MutableList<String>? = `in`.createStringArrayList()
            var requestHeaders: MutableMap<String, String>? = null
            // Zero marks a null header map. Otherwise the size comes first, followed by that many
            // key and value string pairs.
            if (`in`.readInt() != 0) {
                val requestHeadersSize = `in`.readInt()
                requestHeaders = LinkedHashMap(requestHeadersSize)
                for (i in 0 until requestHeadersSize) {
                    val key = `in`.readString()
                    val value = `in`.readString()
                    requestHeaders[key] = value
                }
            }
            return Item(id, title, urls, requestHeaders)
        }

        override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)

        parcel.writeString(this.title)

        parcel.writeStringList(this.urls)

        if (requestHeaders != null) {
            parcel.writeInt(1)
            parcel.writeInt(requestHeaders.size)
            requestHeaders.onEach { requestHeader ->
                parcel.writeString(requestHeader.key)
                parcel.writeString(requestHeader.value)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Counts urls, giving 0 when the list is null. Module.trackCount sums this value over a
     * module's items.
     */
    val urlCount: Int
        get() {
            return this.urls?.size ?: 0
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Item> = ItemCreator()
    }
}
