/*
 * Holds a journal-style entry (character limits, line count, post fields, a prompt, an author, a
 * comment list and a hide flag) and converts it to an Android Parcel and back. writeToParcel and
 * Creator.createFromParcel handle the fields in the same fixed order, so adding, removing or
 * reordering a field means changing both, or every later read lands on the wrong data.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.feedback.Author
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices

data class JournalContent(var placeholderText: String? = null,
                          var maxCharacters: Int = 0,
                          var minCharacters: Int = 0,
                          var numLines: Int = 0,
                          var schema: String? = null,
                          var postId: String? = null,
                          var title: String? = null,
                          var prompt: AssessmentQuestionsPartsChoices? = null,
                          var author: Author? = null,
                          var comments: List<Comment>? = null,
                          var message: String? = null,
                          var createdAt: String? = null,
                          var hideCommentPrompt: Boolean) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order, and each nullable nested object is preceded by an int
     * presence marker.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(placeholderText)
        parcel.writeInt(maxCharacters)
        parcel.writeInt(minCharacters)
        parcel.writeInt(numLines)
        parcel.writeString(schema)
        parcel.writeString(postId)
        parcel.writeString(title)
        // prompt is written inline with no class name, so a null prompt writes only 0 and the
        // reader skips the CREATOR call on seeing it.
        if (prompt == null)
        {
            parcel.writeInt(0)
        }
        else
        {
            parcel.writeInt(1)
            prompt?.writeToParcel(parcel, 0)
        }
        // writeParcelable stores the class name with the data, which is why the reader passes a
        // class loader for author but not for prompt.
        parcel.writeParcelable(author, flags)
        // A present list is written as 1, then the size, then each element, so two comments give
        // 1, 2, comment, comment. An empty list writes 1, 0 and reads back as an empty list, not
        // null.
        if (comments == null)
        {
            parcel.writeInt(0)
        }
        else
        {
            parcel.writeInt(1)
            if (comments != null) {
                parcel.writeInt(comments!!.size)
                for (comment in comments!!) {
                    parcel.writeParcelable(comment, flags)
                }
            }
        }
        parcel.writeString(message)
        parcel.writeString(createdAt)
        // The boolean is sent as int 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (hideCommentPrompt) 1 else 0)
    }

    class Creator : Parcelable.Creator<JournalContent> {
        /**
         * Constructor arguments are evaluated left to right, so each read consumes the parcel in
         * exactly the order writeToParcel wrote it.
         */
        override fun createFromParcel(parcel: Parcel): JournalContent {
            return JournalContent(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel) else null,
                parcel.readParcelable(JournalContent::class.java.classLoader),
                if (parcel.readInt() != 0) {
                    // Elements are taken as read, null entries included
                    @Suppress("UNCHECKED_CAST")
                    (mutableListOf<Comment?>().apply {
                        // The size follows the presence marker, as on the write side, and sets how
                        // many readParcelable calls run.
                        val size = parcel.readInt()
                        repeat(size) {
                            add(parcel.readParcelable<Comment>(JournalContent::class.java.classLoader))
                        }
                    } as List<Comment>)
                } else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        /**
         * Parcelable.Creator requires this method for typed arrays, and every slot starts null.
         */
        override fun newArray(size: Int): Array<JournalContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JournalContent> = Creator()
    }

}
