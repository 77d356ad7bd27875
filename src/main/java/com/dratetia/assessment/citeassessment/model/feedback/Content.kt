/*
 * Holds one feedback post with its author and nested comments, and flattens it into an Android
 * Parcel and back. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them. CREATOR is what the framework calls to rebuild instances or arrays.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Content : Parcelable {

    var type: String? = null
    var id: String? = null
    var createdAt: String? = null
    var postId: String? = null
    var parentItemId: String? = null
    var isOwner = false
    var title: String? = null
    var message: String? = null
    var comments: List<Comment>? = null
    var author: Author? = null

    constructor() {}

    /**
     * Reads in the same sequence as writeToParcel; adding or reordering a field on only one side
     * shifts every later read. isOwner comes back from a single byte, where any nonzero value
     * means true.
     */
    constructor(`in`: Parcel) : this() {
        postId = `in`.readString()
        isOwner = `in`.readByte().toInt() != 0
        title = `in`.readString()
        message = `in`.readString()
        parentItemId = `in`.readString()
        createdAt = `in`.readString()
        type = `in`.readString()
        id = `in`.readString()
        author = `in`.readParcelable(Author::class.java.classLoader)
        comments = `in`.createTypedArrayList(Comment.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(postId)
        dest.writeByte(if (isOwner) 1.toByte() else 0.toByte())
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(parentItemId)
        dest.writeString(createdAt)
        dest.writeString(type)
        dest.writeString(id)
        dest.writeParcelable(author, flags)
        dest.writeTypedList(comments)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(`in`: Parcel): Content {
            return Content(`in`)
        }

        /**
         * Gives the framework an array of nulls of the requested size for it to fill.
         */
        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }
}
