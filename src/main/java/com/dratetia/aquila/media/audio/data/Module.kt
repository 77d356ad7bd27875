/*
 * Describes a module that sits between a chapter and its items, holding its own urls, request
 * headers and an item list, and copies itself through an Android Parcel. ModuleCreator must read
 * in the order writeToParcel writes: id, title, url list, a flagged header map, then a flagged
 * item list built by Item's parcel code. Chapter.matchesIdentifier calls matchesItem on each
 * module when the chapter has no urls. itemCount counts item entries, while trackCount counts the
 * urls inside them.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Module(
    val id: String,
    val title: String,
    val urls: List<String>? = null,
    val requestHeaders: Map<String, String>? = null,
    @SerializedName("mediaItems") val items: List<Item>? = null
) : Parcelable {

    class ModuleCreator : Parcelable.Creator<Module> {
        override fun createFromParcel(`in`: Parcel): Module {
            val id = `in`.readString()
            val title = `in`.readString()
            val urls: MutableList<String>? = `in`.createStringArrayList()
            var requestHeaders: MutableMap<String, String>? = null
            if (`in`.readInt() != 0) {
                val requestHeadersSize = `in`.readInt()
                requestHeaders = LinkedHashMap(requestHeadersSize)
                for (i in 0 until requestHeadersSize) {
                    val key = `in`.readString()
                    val value = `in`.readString()
                    requestHeaders[key] = value
                }
            }
            var items: MutableList<Item>? = null
            // Zero means items was null. An empty list is written as flag 1 with size 0 and is
            // read back as an empty list.
            if (`in`.readInt() != 0) {
                val itemsSize = `in`.readInt()
                items = ArrayList(itemsSize)
                for (i in 0 until itemsSize) {
                    val item = Item.CREATOR.createFromParcel(`in`)
                    items.add(item)
                }
            }
            return Module(id, title, urls, requestHeaders, items)
        }

        override fun newArray(size: Int): Array<Module?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    // Compares the part of the url before the first "::" with the given id.
    private fun matchesPrefix(url: String, id: String): Boolean {
        val prefix = url.split("::")[0]
        return prefix == id
    }

    /**
     * A null identifier gives false. With urls set, the part of the identifier before the first
     * "::" must equal the module id. Otherwise it must equal some item's id, and the first such
     * item yields true. Example: "m2::0" matches an item with id "m2" when the module's urls is
     * null.
     */
    fun matchesItem(identifier: String?): Boolean = identifier?.let { _ ->
        if ( this.urls != null )
            matchesPrefix(identifier, this.id)
        else
            this.items?.firstOrNull {
                item -> matchesPrefix(identifier, item.id)
            }?.let { true } ?: false
    } ?: false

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

        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            items.onEach { item ->
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    val itemCount: Int
        get() {
            return this.items?.size ?: 0
        }

    /**
     * Sums Item.urlCount over all items. Example: items with 3, 0 and 2 urls give 5, while null or
     * empty items give 0.
     */
    val trackCount: Int
        get() {
            var trackCount = 0
            if (itemCount > 0) {
                this.items?.onEach { item ->
                    trackCount += item.urlCount
                }
            }
            return trackCount
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Module> = ModuleCreator()
    }
}
