/*
 * Carries a location in course content (course, section, page, selected text and an optional
 * highlight range) across Android Parcels. The parcel stores no field names, so writeToParcel and
 * CREATOR.createFromParcel must write and read the same fields in the same order.
 */
package com.dratetia.study.model.prep

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LocationReference(
    val type: String? = null,

    val courseId: String? = null,

    val courseIdType: String? = null,

    val courseSectionId: String? = null,

    val courseSectionIdType: String? = null,

    val pageId: String? = null,

    val selectedText: String? = null,

    val hasMathml: Boolean = false,

    val highlightedTextRange: HighlightedTextRange? = null,

    val modificationDt: String? = null
    ) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(type)
            writeString(courseId)
            writeString(courseIdType)
            writeString(courseSectionId)
            writeString(courseSectionIdType)
            writeString(pageId)
            writeString(selectedText)
            // The boolean is stored as an int, and createFromParcel treats any nonzero value as
            // true.
            writeInt (if (hasMathml) 1 else 0)
            // A 1 or 0 marker comes before the optional range, so createFromParcel knows whether
            // to read a range before reading modificationDt.
            if (highlightedTextRange != null) {
                writeInt(1)
                writeParcelable(highlightedTextRange, 0)
            } else {
                writeInt(0)
            }
            writeString (modificationDt)
        }
    }

    companion object CREATOR : Parcelable.Creator<LocationReference> {
        override fun createFromParcel(parcel: Parcel): LocationReference {
            // The arguments are positional, so their order must match writeToParcel; reordering
            // the constructor parameters would swap values silently.
            return LocationReference(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()!= 0,
                if (parcel.readInt() != 0) parcel.readParcelable(HighlightedTextRange::class.java.classLoader) else  null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LocationReference?> {
            return arrayOfNulls(size)
        }
    }
}
