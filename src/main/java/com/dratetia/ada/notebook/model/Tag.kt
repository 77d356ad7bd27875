/*
 * Describes a tag with an optional id, a name, shared and inline flags, a count and a mutable
 * selection flag, and makes it both Parcelable and Serializable.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * @property tagName The name of this tag
 */
data class Tag(val tagId: String? = null,
               val tagName: String,
               val isShared : Boolean = false,
               val isInline : Boolean = false,
               val count: Int = 0,
               var isSelected: Boolean = false) : Parcelable, Serializable {

    /**
     * Equality and hashCode both use tagName only, so tags with the same name but different ids,
     * counts or selection are equal and share one key in sets and maps such as tagSelectionState.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        val otherTag = other as? Tag ?: return false

        //  Tags are compared by name only.

        return this.tagName == otherTag.tagName
    }

    override fun hashCode(): Int {
        return tagName.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans go out as 1 or 0 ints, and the field order here must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.let {
        it.writeString(tagId)
        it.writeString(tagName)
        it.writeInt(if (isShared) 1 else 0)
        it.writeInt(if (isInline) 1 else 0)
        it.writeInt(count)
        it.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag {
            return parcel.let {
                // Any nonzero int reads back as true.
                Tag(it.readString(),
                        it.readString(),
                        it.readInt() != 0,
                        it.readInt() != 0,
                        it.readInt(),
                        it.readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }
}
