/*
 * Carries one piece of question content through an Android Parcel: its text, its media attributes,
 * a nested Content list, a fallback image and a thumbnail. writeToParcel emits the fields in
 * constructor order. createFromParcel reads them back inline as constructor arguments, which works
 * because Kotlin evaluates arguments left to right, so each read lines up with its matching write.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class AssessmentQuestionContent(
        var type: String? = null,
        var value: String? = null,
        var text: String? = null,
        var schema: String? = null,
        var fallbackImage: FallbackImage? = null,
        var src: String? = null,
        var height: String? = null,
        var width: String? = null,
        var alt: String? = null,
        var credits: String? = null,
        var content: List<Content>? = null,
        var thumbnail: Thumbnail? = null,
        var title: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(type)
            writeString(value)
            writeString(text)
            writeString(schema)
            // Each nullable object gets a 1/0 presence flag before its data, so the reader knows
            // whether to call FallbackImage.CREATOR or pass null.
            if (fallbackImage != null) {
                writeInt(1)
                fallbackImage?.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
            writeString(src)
            writeString(height)
            writeString(width)
            writeString(alt)
            writeString(credits)
            // Null content becomes a single 0. A two-item list becomes 1, then 2, then both items'
            // own fields with no type tag.
            if (content != null) {
                writeInt(1)
                writeInt((content as MutableList<Content>).size)
                (content as MutableList<Content>).forEach {
                    it.writeToParcel(parcel, 0)
                }
            } else {
                writeInt(0)
            }

            if (thumbnail != null) {
                writeInt(1)
                thumbnail?.writeToParcel(parcel, 0)
            } else {
                writeInt(0)
            }
            writeString(title)
        }
    }

    companion object CREATOR : Parcelable.Creator<AssessmentQuestionContent> {
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionContent = parcel.run {
            // Adding, removing or reordering a field here or in writeToParcel shifts every later
            // read, so both methods must change together.
            AssessmentQuestionContent(readString(), readString(), readString(),
                    readString(),
                    if (readInt() != 0) FallbackImage.CREATOR.createFromParcel(parcel) else null,
                    readString(), readString(), readString(), readString(), readString(),
                    if (readInt() != 0) {
                        // The loop counts down from the written size and adds exactly that many
                        // Content items, so a count of 0 yields an empty list, not null.
                        var length1 = readInt()
                        ArrayList<Content>(length1).apply {
                            while (length1 != 0) {
                                add(Content.createFromParcel(parcel))
                                length1--
                            }
                        }
                    } else {
                        null
                    },
                    if (readInt() != 0) {
                        Thumbnail.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    readString())
        }

        override fun newArray(size: Int) = arrayOfNulls<AssessmentQuestionContent>(size)
    }
}
