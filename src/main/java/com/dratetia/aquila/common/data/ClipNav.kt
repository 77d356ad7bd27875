/*
 * Wraps a list of NavButton items and moves it through a Parcel as a count followed by each
 * button's own parcelled data.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class ClipNav(val navButtons: List<NavButton>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so createFromParcel knows how many buttons to read.
        parcel.writeInt(navButtons.size)
        navButtons.forEach { navButton -> navButton.writeToParcel(parcel, 0) }
    }

    companion object CREATOR : Parcelable.Creator<ClipNav> {
        override fun createFromParcel(parcel: Parcel): ClipNav {
            // The loop counts down from the written size; a size of 0 yields an empty list.
            var size = parcel.readInt()
            val navButtons = mutableListOf<NavButton>()
            while(size != 0) {
                navButtons.add(NavButton.CREATOR.createFromParcel(parcel))
                size--
            }

            return ClipNav(navButtons)
        }

        override fun newArray(size: Int): Array<ClipNav?> {
            return arrayOfNulls(size)
        }
    }
}
