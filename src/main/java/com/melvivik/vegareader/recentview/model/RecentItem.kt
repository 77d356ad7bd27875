/*
 * Holds one recent-view entry and flattens it into an Android Parcel. writeToParcel writes four
 * strings, then four booleans as ints, and ParcelCreator reads them back in that same order into
 * the constructor's positional parameters.
 */
package com.melvivik.vegareader.recentview.model

import android.os.Parcel
import android.os.Parcelable

class RecentItem(
    val title: String? = null,
    val subtitle: String? = null,
    val visitedTime: String? = null,
    val id: String? = null,
    val pinned: Boolean = false,
    var deleted: Boolean = false,
    var undoVisible: Boolean = false,
    var deleteVisible: Boolean = false
    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly; reordering either
     * side shifts values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        parcel.writeString(this.subtitle)
        parcel.writeString(this.visitedTime)
        parcel.writeString(this.id)
        // Booleans travel as 1 or 0 and are restored by comparing with 0.
        parcel.writeInt(if (this.pinned) 1 else 0)
        parcel.writeInt(if (this.deleted) 1 else 0)
        parcel.writeInt(if (this.undoVisible) 1 else 0)
        parcel.writeInt(if (this.deleteVisible) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator: Parcelable.Creator<RecentItem> {
        override fun createFromParcel(source: Parcel): RecentItem {
            return RecentItem(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0)
        }

        /**
         * Slots start as null until filled.
         */
        override fun newArray(size: Int): Array<RecentItem?> {
            return arrayOfNulls(size)
        }

    }


}
