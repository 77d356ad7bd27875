/*
 * Holds a video's title, optional Thumbnail and source string as cite content and flattens them
 * into a Parcel. writeToParcel emits the title, a presence int of 1 or 0, the thumbnail's own
 * fields when present, and then src. createFromParcel consumes them in that same order, so
 * reordering either side shifts every later read.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail

data class PufVideoContent(
        val title: String? = null,
        val thumbnail: Thumbnail? = null,
        val src: String? = null
) : PufCiteContent() {

    companion object CREATOR : Parcelable.Creator<PufVideoContent> {
        override fun createFromParcel(parcel: Parcel): PufVideoContent {
            return PufVideoContent(
                    parcel.readString(),
                    if (parcel.readInt() != 0) Thumbnail.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PufVideoContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.title)
        // Presence flag, then the thumbnail itself
        val thumbnail = this.thumbnail
        if (thumbnail != null) {
            parcel.writeInt(1)
            thumbnail.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.src)
    }
}
