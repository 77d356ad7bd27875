/*
 * Serializes an audio item's optional title, thumbnail and source string into an Android Parcel
 * and rebuilds it through the nested creator, which must read the fields in exactly the order they
 * were written.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.Thumbnail

data class AudioContent (val title: String?=null, val thumbnail: Thumbnail? = null, val src: String? = null) :CiteContent() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // The int flag of 1 or 0 tells createFromParcel whether thumbnail bytes follow.
        if (thumbnail != null) {
            parcel.writeInt(1)
            thumbnail.writeToParcel(parcel,0)
        }else parcel.writeInt(0)
        parcel.writeString(src)

    }

    override fun describeContents(): Int {
        return 0
    }


    class Creator: Parcelable.Creator<AudioContent>{
        override fun createFromParcel(source: Parcel): AudioContent {
            return AudioContent(source.readString(), if(source.readInt()!=0) Thumbnail.CREATOR.createFromParcel(source) else null, source.readString())
        }

        override fun newArray(size: Int): Array<AudioContent?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioContent> = Creator()
    }

}
