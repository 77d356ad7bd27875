/*
 * Parcelable wrapper around an optional LocationReference whose fields are written straight into
 * this same parcel rather than nested as a separate parcelable.
 */
package com.dratetia.study.model.prep

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class StudyHighlightLocation(
    var locationReference: LocationReference? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 1 marker means the reference's fields follow inline, and createFromParcel reads them
        // back through LocationReference.createFromParcel.
        if (locationReference != null) {
            dest.writeInt(1)
            locationReference?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<StudyHighlightLocation> {
        override fun createFromParcel(source: Parcel): StudyHighlightLocation {
            return StudyHighlightLocation(
                if (source.readInt() != 0) LocationReference.createFromParcel(source) else null
            )
        }

        override fun newArray(size: Int): Array<StudyHighlightLocation?> {
            return arrayOfNulls(size)
        }
    }
}
