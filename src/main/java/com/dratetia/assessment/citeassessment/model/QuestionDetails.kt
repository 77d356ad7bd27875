/*
 * Holds one question's id, title, points, status, flags and video duration, and lets it be
 * flattened into a Parcel and rebuilt from one. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, because a Parcel is read back by position. CREATOR
 * calls that constructor whenever an instance is rebuilt.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcel
import android.os.Parcelable

class QuestionDetails() : Parcelable{
    var questionId : String? = null
    var questionTitle : String?= null
    var worthPoints : Float = 0f
    var earnedPoints : Float = -1f
    var questionStatus : QuestionStatus = QuestionStatus.DEFAULT
    var isLatePenalty : Boolean = false
    var hideEarnedPoints : Boolean = false
    var videoDuration : String? = null


    constructor(parcel: Parcel) : this() {
        questionId = parcel.readString()
        questionTitle = parcel.readString()
        worthPoints = parcel.readFloat()
        earnedPoints = parcel.readFloat()
        // The status is read back by its enum name, so renaming a QuestionStatus constant makes
        // parcels written under the old name fail in valueOf.
        questionStatus = QuestionStatus.valueOf(parcel.readString() ?: "")
        // Booleans are stored as ints: 1 reads back as true and any other value as false.
        isLatePenalty = parcel.readInt() == 1
        hideEarnedPoints = parcel.readInt() == 1
        videoDuration = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, i: Int) {
        dest.writeString(questionId)
        dest.writeString(questionTitle)
        dest.writeFloat(worthPoints)
        dest.writeFloat(earnedPoints)
        dest.writeString(questionStatus.name)
        dest.writeInt(if (isLatePenalty) 1 else 0)
        dest.writeInt(if (hideEarnedPoints) 1 else 0)
        dest.writeString(videoDuration)
    }

    override fun describeContents(): Int = 0


    companion object CREATOR : Parcelable.Creator<QuestionDetails> {
        override fun createFromParcel(source: Parcel): QuestionDetails {
            return QuestionDetails(source)
        }

        override fun newArray(size: Int): Array<QuestionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
