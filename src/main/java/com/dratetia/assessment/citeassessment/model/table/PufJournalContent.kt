/*
 * Parcels a journal entry: its input limits and line count, post identifiers, an optional question
 * prompt, the author, a comment list, message text, creation time and a flag for hiding the
 * comment prompt. writeToParcel and Creator.createFromParcel must handle the fields in the same
 * sequence, because a Parcel holds no field names and each read takes the next value. The nullable
 * nested values use three schemes: a 1/0 flag before the prompt, writeParcelable's own null marker
 * for the author, and a flag plus a count before the comments.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Author
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices

data class PufJournalContent(
        var placeholderText: String? = null,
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
        var hideCommentPrompt: Boolean
) : PufCiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(placeholderText)
        parcel.writeInt(maxCharacters)
        parcel.writeInt(minCharacters)
        parcel.writeInt(numLines)
        parcel.writeString(schema)
        parcel.writeString(postId)
        parcel.writeString(title)

        // The prompt is written through its own writeToParcel without a class name, so the reader
        // must rebuild it with AssessmentQuestionsPartsChoices.CREATOR; the leading 1 or 0 tells
        // the reader whether to do so.
        if (prompt != null) {
            parcel.writeInt(1)
            prompt!!.writeToParcel(parcel, 0)
        }
        else {
            parcel.writeInt(0)
        }

        // writeParcelable stores the class name, or a null marker when author is null, so no
        // separate flag is needed here.
        parcel.writeParcelable(author, flags)

        // Two comments produce 1, 2 and then two parcelables; a null list produces a single 0.
        if (comments != null) {
            parcel.writeInt(1)
            parcel.writeInt(comments!!.size)
            comments!!.forEach { parcel.writeParcelable(it, flags) }
        }
        else {
            parcel.writeInt(0)
        }

        parcel.writeString(message)
        parcel.writeString(createdAt)
        // The Boolean goes in as an int, with true as 1 and false as 0; the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (hideCommentPrompt) 1 else 0)

    }

    class Creator : Parcelable.Creator<PufJournalContent> {
        override fun createFromParcel(parcel: Parcel): PufJournalContent {
            val mPlaceholderText = parcel.readString()
            val mMaxCharacters = parcel.readInt()
            val mMinCharacters = parcel.readInt()
            val mNumLines = parcel.readInt()
            val mSchema = parcel.readString()
            val mPostId = parcel.readString()
            val mTitle = parcel.readString()

            var mPrompt: AssessmentQuestionsPartsChoices? = null
            if (parcel.readInt() != 0) {
                // Reads the prompt's fields straight from this parcel, matching the direct
                // writeToParcel call on the writing side.
                mPrompt = AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel)
            }

            val mAuthor = parcel.readParcelable<Author>(PufJournalContent::class.java.classLoader)
            var mComments: MutableList<Comment>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                mComments = ArrayList(size)

                for (i in 0 until size) {
                    mComments.add(parcel.readParcelable<Comment>(PufJournalContent::class.java.classLoader))
                }
            }

            val mMessage = parcel.readString()
            val mCreatedAt = parcel.readString()
            val mHidePrompt = parcel.readInt() != 0

            // Named arguments tie each read value to its property; hideCommentPrompt has no
            // default and must always be passed.
            return PufJournalContent(
                    placeholderText = mPlaceholderText,
                    maxCharacters = mMaxCharacters,
                    minCharacters = mMinCharacters,
                    numLines = mNumLines,
                    schema = mSchema,
                    postId = mPostId,
                    title = mTitle,
                    prompt = mPrompt,
                    author = mAuthor,
                    comments = mComments,
                    message = mMessage,
                    createdAt = mCreatedAt,
                    hideCommentPrompt = mHidePrompt)
        }

        override fun newArray(size: Int): Array<PufJournalContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufJournalContent> = Creator()
    }
}
