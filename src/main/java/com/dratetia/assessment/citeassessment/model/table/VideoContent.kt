/*
 * Describes video content by title, optional Thumbnail and source, and flattens it to a Parcel.
 * writeToParcel and CREATOR must agree on field order: title, a thumbnail presence flag, the
 * thumbnail when flagged, then src.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail

data class VideoContent(
        val title: String? = null,
        val thumbnail: Thumbnail? = null,
        val src: String? = null
) : CiteContent() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The 1 or 0 flag tells the reader whether thumbnail data follows, since a null thumbnail
        // writes nothing else.
        if (thumbnail != null) {
            dest.writeInt(1)
            thumbnail.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(src)
    }

    override fun describeContents() = 0

    companion object {

        @field:JvmField
        val CREATOR: Parcelable.Creator<VideoContent> = object : Parcelable.Creator<VideoContent> {
            override fun createFromParcel(source: Parcel) = VideoContent(
                    source.readString(),
                    if (source.readInt() != 0) Thumbnail.CREATOR.createFromParcel(source) else null,
                    source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<VideoContent>(size)
        }
    }
}
