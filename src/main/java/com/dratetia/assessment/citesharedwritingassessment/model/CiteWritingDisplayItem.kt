/*
 * Holds the texts, paging counters, conversation items and activity data of one writing display
 * item, and carries them across a Parcel. writeToParcel and the Parcel constructor handle the same
 * fields in the same order. The three Any-typed header, content and footer texts are written in
 * the middle by writeSpannedValues and read back by readSpannedValues. If a field is added,
 * removed or moved on one side, the other side must change the same way, or every later read is
 * shifted. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.dratetia.assessment.citesharedwritingassessment.model

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.ConversationItemImpl

class CiteWritingDisplayItem : Parcelable {

    /**
     * Always null. It is a val with no other assignment, and neither side of the parcel code
     * writes or reads it.
     */
    val metadata: Any? = null
    var id: String? = null
    var title: String? = null
    var subtitle: String? = null
    /**
     * These counters start at 1 for an item built with the no-arg constructor; the Parcel
     * constructor overwrites them.
     */
    var sequenceNumber = 1
    var pageNumber = 1
    var totalPages = 1
    var revision = 1
    var prompt: String? = null
    var remark: String? = null
    var instruction: String? = null
    var explanation: String? = null
    var comment: String? = null
    var summary: String? = null
    var hintText: String? = null
    var errorText: String? = null
    var solution: String? = null
    var conversationItems: List<ConversationItem>? = null
    var activityData: List<Activity.Data>? = null
    var rationale: String? = null
    var tag: String? = null
    var feedbackState: State? = null
    /**
     * Typed Any so it can hold plain or styled text, but only String and SpannableStringBuilder
     * values are written to the parcel.
     */
    var headerText: Any? = null
    var contentText: Any? = null
    var footerText: Any? = null
    var notes: String? = null
    var isCompleted: Boolean = false


    constructor() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * that order is the only link between the two sides.
     */
    constructor(`in`: Parcel) {
        id = `in`.readString()
        title = `in`.readString()
        subtitle = `in`.readString()
        sequenceNumber = `in`.readInt()
        pageNumber = `in`.readInt()
        totalPages = `in`.readInt()
        revision = `in`.readInt()
        prompt = `in`.readString()
        remark = `in`.readString()
        instruction = `in`.readString()
        explanation = `in`.readString()
        comment = `in`.readString()
        summary = `in`.readString()
        hintText = `in`.readString()
        errorText = `in`.readString()
        solution = `in`.readString()
        // A null list is written by writeTypedList as a -1 count, which createTypedArrayList turns
        // back into null. Elements always come back as ConversationItemImpl, so each written
        // ConversationItem must use that class's parcel layout.
        conversationItems = `in`.createTypedArrayList(ConversationItemImpl.CREATOR)
        activityData = `in`.createTypedArrayList(Activity.Data.CREATOR)
        rationale = `in`.readString()
        // Must sit between rationale and tag, matching where writeToParcel calls
        // writeSpannedValues.
        readSpannedValues(`in`)
        this.tag = `in`.readString()
        this.notes = `in`.readString()
        // Any int other than 1 reads as false.
        this.isCompleted = `in`.readInt() == 1
    }

    /**
     * Each of header, content and footer is preceded by a kind marker and written only if it is a
     * String or a SpannableStringBuilder; a null or other type writes only its marker.
     */
    private fun writeSpannedValues(out: Parcel, flags: Int) {
        // Worked example: headerText = "Intro" writes 1 and then "Intro". A SpannableStringBuilder
        // writes 2 and then its text and spans. A null value writes only 0. Any other non-null
        // type also writes 0 with no value, so it is lost in the round trip.
        out.writeInt(if (headerText is String) 1 else if (headerText is SpannableStringBuilder) 2 else 0)
        if (headerText != null) {
            if (headerText is String) {
                out.writeString(headerText as String?)
            } else {
                if (headerText is SpannableStringBuilder) {
                    // The builder is converted to a SpannableString, which TextUtils.writeToParcel
                    // accepts along with its spans.
                    val spannableString = SpannableString.valueOf(headerText as SpannableStringBuilder)
                    TextUtils.writeToParcel(spannableString, out, flags)
                }
            }
        }

        out.writeInt(if (contentText is String) 1 else if (contentText is SpannableStringBuilder) 2 else 0)
        if (contentText != null) {

            if (contentText is String) {
                out.writeString(contentText as String?)
            } else {
                if (contentText is SpannableStringBuilder) {
                    val spannableString = SpannableString.valueOf(contentText as SpannableStringBuilder)
                    TextUtils.writeToParcel(spannableString, out, flags)
                }
            }
        }

        out.writeInt(if (footerText is String) 1 else if (footerText is SpannableStringBuilder) 2 else 0)
        if (footerText != null) {

            if (footerText is String) {
                out.writeString(footerText as String?)
            } else {
                if (footerText is SpannableStringBuilder) {
                    val spannableString = SpannableString.valueOf(footerText as SpannableStringBuilder)
                    TextUtils.writeToParcel(spannableString, out, flags)
                }
            }
        }
    }

    /**
     * Each field is read according to the kind marker the write side stored before it, so a
     * field is read only when it was written as a String or a SpannableStringBuilder.
     */
    private fun readSpannedValues(`in`: Parcel) {
        val headerKind = `in`.readInt()
        // Kind 0 leaves headerText at its null default, matching a null or unsupported value on
        // the write side.
        if (headerKind != 0) {
            if (headerKind == 1) {
                headerText = `in`.readString()
            } else {
                if (headerKind == 2) {
                    // CHAR_SEQUENCE_CREATOR returns a CharSequence, so after a round trip
                    // headerText holds that reader's type, not necessarily the
                    // SpannableStringBuilder that was written.
                    headerText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(`in`)
                }
            }
        }

        // Read right after the header, so the three kinds are consumed in the same header,
        // content, footer order they were written in.
        val contentKind = `in`.readInt()
        if (contentKind != 0) {
            if (contentKind == 1) {
                contentText = `in`.readString()
            } else {
                if (contentKind == 2) {
                    contentText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(`in`)
                }
            }
        }

        val footerKind = `in`.readInt()
        if (footerKind != 0) {
            if (footerKind == 1) {
                footerText = `in`.readString()
            } else {
                if (footerKind == 2) {
                    footerText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(`in`)
                }
            }
        }
    }

    /**
     * flags is passed only to writeSpannedValues, where TextUtils.writeToParcel uses it for styled
     * text. metadata is not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeInt(sequenceNumber)
        dest.writeInt(pageNumber)
        dest.writeInt(totalPages)
        dest.writeInt(revision)
        dest.writeString(prompt)
        dest.writeString(remark)
        dest.writeString(instruction)
        dest.writeString(explanation)
        dest.writeString(comment)
        dest.writeString(summary)
        dest.writeString(hintText)
        dest.writeString(errorText)
        dest.writeString(solution)
        dest.writeTypedList(conversationItems)
        dest.writeTypedList(activityData)
        dest.writeString(rationale)
        writeSpannedValues(dest, flags)
        dest.writeString(tag)
        dest.writeString(notes)
        // Booleans are stored as 1 or 0, which the Parcel constructor compares with 1.
        dest.writeInt(if (isCompleted) 1 else 0)
    }

    /**
     * 0 declares that the contents include no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CiteWritingDisplayItem> = object : Parcelable.Creator<CiteWritingDisplayItem> {
            override fun createFromParcel(`in`: Parcel): CiteWritingDisplayItem {
                return CiteWritingDisplayItem(`in`)
            }

            // Makes an array of the given size with every slot null, for the framework to fill.
            override fun newArray(size: Int): Array<CiteWritingDisplayItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
