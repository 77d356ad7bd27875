/*
 * Holds optional graph settings (display switches, snap options and steps, tool buttons, an
 * identifier and two label lists) and flattens them into an Android Parcel and back. writeToParcel
 * and the Parcel constructor must visit the fields in the same fixed order, because a Parcel
 * carries no field names. CREATOR hands unparceling to that constructor.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class SDGraphContent (
    val name: String? = null,
    val drawExtendedLines: Boolean? = null,
    val hidePointLines: Boolean? = null,
    val hidePointValues: Boolean? = null,
    val allowTypedCoordinates: Boolean? = null,
    val formulaLabels: Boolean? = null,
    val snapOptions: String? = null,
    val toolButtons: String? = null,
    val graphID: String? = null,
    val snapX: Double? = null,
    val snapY: Double? = null,
    val requireLabels: List<String>? = null,
    val objectLabels: List<String>? = null)
    : CiteContent(), Parcelable {

    /**
     * Each nullable Boolean or Double starts with a presence flag, and only a non-zero flag
     * triggers a second read. A stored null therefore uses one value and a stored false uses two
     * (1, then 0).
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        parcel.createStringArrayList(),
        parcel.createStringArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // Null writes a single 0, and a value writes 1 and then 1 or 0, so drawExtendedLines =
        // true becomes the ints 1, 1.
        if (drawExtendedLines != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (drawExtendedLines) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (hidePointLines != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (hidePointLines) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (hidePointValues != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (hidePointValues) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (allowTypedCoordinates != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (allowTypedCoordinates!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (formulaLabels != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (formulaLabels!!) 1 else 0)
        } else
        {
            parcel.writeInt(0)
        }

        parcel.writeString(snapOptions)
        parcel.writeString(toolButtons)
        parcel.writeString(graphID)
        // snapX = 0.5 writes 1 and then 0.5, while null writes only 0, which matches the
        // constructor's flag check.
        if (snapX != null) {
            parcel.writeInt(1)
            parcel.writeDouble(snapX)
        } else {
            parcel.writeInt(0)
        }
        if (snapY != null) {
            parcel.writeInt(1)
            parcel.writeDouble(snapY)
        } else {
            parcel.writeInt(0)
        }

        // The two label lists are written with writeStringList and read back with
        // createStringArrayList, keeping element order.
        parcel.writeStringList(requireLabels)
        parcel.writeStringList(objectLabels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SDGraphContent> {
        override fun createFromParcel(parcel: Parcel): SDGraphContent {
            return SDGraphContent(parcel)
        }

        override fun newArray(size: Int): Array<SDGraphContent?> {
            return arrayOfNulls(size)
        }
    }
}
