/*
 * Describes one concept check with start, end and jump times, a question, a label, video
 * dimensions and an optional answer list, filled by Gson from lowercase JSON keys. It parcels each
 * field in a fixed order that createFromParcel mirrors, so both must change together. The answer
 * list is written as a presence flag, then a size, then each Answer's parcelled data.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConceptCheck(
        @SerializedName("starttime") val startTime: String?,
        @SerializedName("endtime") val endTime: String?,
        @SerializedName("jumptime") val jumpTime: String?,
        var question: String?,
        val label: String?,
        @SerializedName("videoheight") val videoHeight: Int = 0,
        @SerializedName("videowidth") val videoWidth: Int = 0,
        val answers: List<Answer>?) : Parcelable {

    override fun describeContents()
            = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(jumpTime)
        parcel.writeString(question)
        parcel.writeString(label)
        parcel.writeInt(videoHeight)
        parcel.writeInt(videoWidth)
        // For example, two answers write 1, then 2, then both answers. An empty list writes 1, 0
        // and reads back as an empty list, not null.
        if (answers != null) {
            parcel.writeInt(1)
            parcel.writeInt(answers.size)
            answers.forEach{ answer -> answer.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ConceptCheck> {
        override fun createFromParcel(parcel: Parcel): ConceptCheck {
            val startTime = parcel.readString()
            val endTime = parcel.readString()
            val jumpTime = parcel.readString()
            val question = parcel.readString()
            val label = parcel.readString()
            val videoHeight = parcel.readInt()
            val videoWidth = parcel.readInt()
            var answers: MutableList<Answer>? = null
            // A zero flag leaves answers null, matching a null list on the writing side.
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                answers = mutableListOf<Answer>()
                while (0 != size) {
                    answers.add(Answer.CREATOR.createFromParcel(parcel))
                    size--;
                }
            }

            return ConceptCheck(startTime, endTime, jumpTime, question, label, videoHeight, videoWidth, answers)
        }

        override fun newArray(size: Int): Array<ConceptCheck?> {
            return arrayOfNulls(size)
        }
    }
}
