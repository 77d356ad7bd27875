/*
 * Groups a figure type string with an optional video part and an optional audio part, and parcels
 * them. Writing emits the type, then a 1 or 0 marker for the video, then one for the audio. When a
 * marker is 1, that nested object's own record follows it. The CREATOR reads the same sequence,
 * and nothing here requires exactly one of the two parts.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufFigureContent(val figureType: String? = null,
                            val video: PufFigureVideoContent? = null,
                            val audio: PufFigureAudioContent? = null) : PufCiteContent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(figureType)
        if (video != null) {
            dest.writeInt(1)
            video.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // The audio marker comes after the whole video record; with both parts null, the record is
        // just the type followed by 0 and 0.
        if (audio != null) {
            dest.writeInt(1)
            audio.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufFigureContent> = object : Parcelable.Creator<PufFigureContent> {
            // Each marker is read inline just before its object, so the video argument must stay
            // ahead of the audio argument.
            override fun createFromParcel(source: Parcel): PufFigureContent = PufFigureContent(
                    source.readString(),
                    if (source.readInt() != 0) PufFigureVideoContent.CREATOR.createFromParcel(source) else null,
                    if (source.readInt() != 0) PufFigureAudioContent.CREATOR.createFromParcel(source) else null
            )

            override fun newArray(size: Int): Array<PufFigureContent?> = arrayOfNulls(size)
        }
    }
}
