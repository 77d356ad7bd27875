/*
 * A parcelable table-of-contents entry that can nest further entries in children, forming the tree
 * that BookToc flattens. Its parcel constructor and writeToParcel handle the same eleven fields in
 * the same order. Nested entries are written and read through this class's own CREATOR.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class Children() : Parcelable {

    var title: String? = null

    var id: String? = null
    var type: String? = null

    var uri: String? = null
    var optional: Boolean? = null
    var sectionType: String? = null
    var mediaType: String? = null
    var pageno: String? = null
    var playOrder: String? = null
    var children: List<Children>? = null

    var audio: List<String>? = null

    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        id = parcel.readString()
        type = parcel.readString()
        uri = parcel.readString()
        // writeValue and readValue keep all three states of optional, null included, which a plain
        // boolean write could not.
        optional = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        sectionType = parcel.readString()
        mediaType = parcel.readString()
        pageno = parcel.readString()
        playOrder = parcel.readString()
        // Recursion through CREATOR rebuilds the whole subtree; a null list comes back as null
        // rather than empty.
        children = parcel.createTypedArrayList(Children)
        audio = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(uri)
        parcel.writeValue(optional)
        parcel.writeString(sectionType)
        parcel.writeString(mediaType)
        parcel.writeString(pageno)
        parcel.writeString(playOrder)
        parcel.writeTypedList(children)
        parcel.writeStringList(audio)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Children> {
        override fun createFromParcel(parcel: Parcel): Children {
            return Children(parcel)
        }

        override fun newArray(size: Int): Array<Children?> {
            return arrayOfNulls(size)
        }
    }
}
