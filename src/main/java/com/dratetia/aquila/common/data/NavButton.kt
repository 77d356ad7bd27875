/*
 * Wraps one nullable button type string so it can travel in a Parcel; writeToParcel writes only
 * that string, and Creator reads it back as the sole field.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

/**
 * data class representing nav button data
 *
 * @param buttonType  button type
 */
data class NavButton
    (val buttonType: String?
) : Parcelable
{

    // === Parcelable  ===
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NavButton> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonType)
    }

    class Creator: Parcelable.Creator<NavButton> {
        override fun createFromParcel(`in`: Parcel): NavButton {
            // Parcel's string methods carry null, so a null buttonType comes back as null.
            return NavButton(`in`.readString())
        }

        override fun newArray(size: Int): Array<NavButton?> {
            return arrayOfNulls(size)
        }
    }
}
