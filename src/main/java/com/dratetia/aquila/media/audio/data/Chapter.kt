/*
 * Describes one chapter, which carries either its own urls or a list of modules, together with
 * request headers, and copies itself through an Android Parcel. ChapterCreator reads back in the
 * exact order writeToParcel writes: id, title, the url list, a flagged header map, then a flagged
 * module list built by Module's parcel code. matchesIdentifier decides whether an identifier
 * belongs to this chapter. It checks the chapter id when urls is set and otherwise asks the
 * modules.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Chapter(
    val id: String,
    val title: String,
    val urls: List<String>? = null,
    val requestHeaders: Map<String, String>? = null,
    val modules: List<Module>? = null,
) : Parcelable {

    val moduleCount: Int
        get() {
            return this.modules?.size ?: 0
        }

    /**
     * For each module, adds its own urls when non-empty, plus Module.trackCount, the sum of its
     * items' url counts. Example: modules with (1 url, items of 2 and 3 urls) and (no urls, one
     * item of 4 urls) give 1 + 5 + 4 = 10.
     */
    val itemCount: Int
        get() {
            var itemCount = 0
            if (moduleCount > 0) {
                this.modules?.onEach { module ->
                    module.urls?.takeIf { it.isNotEmpty() }?.let { urls ->
                        itemCount += urls.size
                    }
                    itemCount += module.trackCount
                }
            }
            return itemCount
        }

    class ChapterCreator : Parcelable.Creator<Chapter> {
        override fun createFromParcel(`in`: Parcel): Chapter {
            val id = `in`.readString()
            val title = `in`.readString()
            // createStringArrayList returns null when writeStringList was given null, so a null
            // url list stays null.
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
            var modules: MutableList<Module>? = null
            if (`in`.readInt() != 0) {
                val modulesSize = `in`.readInt()
                modules = ArrayList(modulesSize)
                for (i in 0 until modulesSize) {
                    val module = Module.CREATOR.createFromParcel(`in`)
                    modules.add(module)
                }
            }
            return Chapter(id, title, urls, requestHeaders, modules)
        }

        override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    // Compares the part of the url before the first "::" with the given id.
    private fun matchesPrefix(url: String, id: String): Boolean {
        // When the url contains no "::", element 0 is the whole string, so a bare id is compared
        // as is.
        val prefix = url.split("::")[0]
        return prefix == id
    }

    /**
     * A null identifier gives false. Any non-null urls, even an empty list, makes the chapter id
     * the only check. Otherwise the result is true when some module's matchesItem accepts the
     * identifier, and false when modules is null. Example: "c7::2" matches a chapter with id "c7"
     * and urls set.
     */
    fun matchesIdentifier(identifier: String?): Boolean = identifier?.let { _ ->
        if ( this.urls != null )
            matchesPrefix(identifier, this.id)
        else
            this.modules?.any {
                module -> module.matchesItem(identifier)
            } ?: false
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

        if (modules != null) {
            parcel.writeInt(1)
            parcel.writeInt(modules.size)
            modules.onEach { module ->
                module.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Chapter> = ChapterCreator()
    }
}
