/*
 * Immutable Parcelable holding the feedback for one rapid-view question: a title, a PopupItem
 * message, two button-visibility flags and whether the answer was correct. Every field defaults to
 * null or false, so a bare constructor call gives an empty feedback.
 */
package com.dratetia.assessment.analysis.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem

data class RapidViewQuestionFeedback
constructor(
    val title: String? = null,
    val message: PopupItem? = null,
    val isNextBtnVisible: Boolean = false,
    val isSeeResultBtnVisible: Boolean = false,
    val isAnsweredCorrect: Boolean = false
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeParcelable(message, flags)
        // Booleans are written as 1 or 0 and read back as != 0, so true becomes 1 and comes back
        // true.
        parcel.writeInt(if (isNextBtnVisible) 1 else 0)
        parcel.writeInt(if (isSeeResultBtnVisible) 1 else 0)
        parcel.writeInt(if (isAnsweredCorrect) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RapidViewQuestionFeedback> =  ParcelCreator()
    }

    private class ParcelCreator : Parcelable.Creator<RapidViewQuestionFeedback> {
        /**
         * Arguments are read by position, so they must follow the write order; the message's
         * Parcelable is created with this class's class loader.
         */
        override fun createFromParcel(source: Parcel): RapidViewQuestionFeedback = RapidViewQuestionFeedback(
            source.readString(), source.readParcelable(RapidViewQuestionFeedback::class.java.classLoader),
            source.readInt() != 0, source.readInt() != 0, source.readInt() != 0)

        override fun newArray(size: Int): Array<RapidViewQuestionFeedback?> = arrayOfNulls(size)
    }
}
