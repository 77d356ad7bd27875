/*
 * Holds an audio item's optional title, thumbnail and source, and carries it across a Parcel.
 * writeToParcel and createFromParcel must use the same field order: title, then an int presence
 * flag followed by the thumbnail's own fields, then src.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail

data class PufAudioContent(
        val title: String? = null,
        val thumbnail: Thumbnail? = null,
        val src: String? = null
) : PufCiteContent(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // A presence flag precedes the optional thumbnail
        if (thumbnail != null) {
            parcel.writeInt(1)
            thumbnail.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(src)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAudioContent> {
        override fun createFromParcel(parcel: Parcel): PufAudioContent {
            return PufAudioContent(
                    parcel.readString(),
                    if (parcel.readInt() != 0) Thumbnail.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PufAudioContent?> {
            return arrayOfNulls(size)
        }
    }
}
