/*
 * Base model for one assessment question: its content (title, statement, media, popups, text
 * components), the attempt state flags, list and card positions, and the user's response.
 * Subclasses add per-question-type fields. Parcelling writes a fixed subset of fields in one order
 * and the parcel constructor reads them back in the same order. Fields not written there
 * (statement, clickableSpanEvent, fibFrComponents, userResponse, feedback map) come back at their
 * defaults. CREATOR always rebuilds a plain AssessmentData, whatever subclass was written.
 */
package com.dratetia.assessment.models.assessment

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dratetia.assessment.attempt.TextMatch
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TextData

open class AssessmentData() : Parcelable {

    var type: String? = null
    var assessmentType: Int = 0
    var questionAttemptedStatus: String? = null
    var isAnsweredCorrect: Boolean = false
    var isAnswered: Boolean = false
    var isAttempted: Boolean = false

    var title: String? = null
    var id: String? = null
    var problemStatement: SpannableStringBuilder? = null

    var statement: Any? = null
    var clickableSpanEvent: TextMatch? = null

    var mediaItems: List<MediaItem>? = null
    /**
     * Starts empty, but after unparcelling it is null if a null list was written, since
     * createTypedArrayList returns null for that case.
     */
    var popupItemList: List<PopupItem>? = java.util.ArrayList()
    var problemStatementComponents: java.util.ArrayList<TextData>? = java.util.ArrayList()

    var fibFrComponents: List<CellData> = ArrayList()

    var questionData: List<Activity.Data>? = null

    var viewPosition = -1
    var cardPosition = -1

    var citeAssessmentViewBgColor: Int = -1

    var userResponse: Any? = null

    var quizFeedBackMapper: HashMap<String?, FeedBack>? = null

    /**
     * Creates the map on first access and stores it in quizFeedBackMapper, so this getter never
     * returns null and every later call shares the same map.
     */
    val quizFeedBackHashMap: HashMap<String?, FeedBack>?
        get() {
            if (quizFeedBackMapper == null) quizFeedBackMapper = HashMap()
            return quizFeedBackMapper
        }

    /**
     * Each read must match writeToParcel in order and type; moving or adding one field on only one
     * side shifts every value after it.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        assessmentType = parcel.readInt()
        title = parcel.readString()
        popupItemList = parcel.createTypedArrayList(PopupItem.CREATOR)
        problemStatementComponents = parcel.createTypedArrayList(TextData.CREATOR)
        questionAttemptedStatus = parcel.readString()
        // Booleans travel as one byte: 1 for true, 0 for false.
        isAnsweredCorrect = parcel.readByte() != 0.toByte()
        mediaItems = parcel.createTypedArrayList(MediaItem.CREATOR)
        isAnswered = parcel.readByte() != 0.toByte()
        isAttempted = parcel.readByte() != 0.toByte()
        viewPosition = parcel.readInt()
        cardPosition = parcel.readInt()
        citeAssessmentViewBgColor = parcel.readInt()
        // Reads the CharSequence that TextUtils.writeToParcel wrote (null stays null), then wraps
        // it so the field is again a mutable SpannableStringBuilder.
        problemStatement = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            ?.let { SpannableStringBuilder(it) }
        questionData = parcel.createTypedArrayList(Activity.Data.CREATOR)
    }

    /**
     * Returns statement only when it is a SpannableStringBuilder; otherwise each call returns a
     * new empty builder, so edits to that result are not stored anywhere.
     */
    val spannableStatement: SpannableStringBuilder
        get() = if (statement != null && statement is SpannableStringBuilder) {
            statement as SpannableStringBuilder
        } else {
            SpannableStringBuilder()
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeInt(assessmentType)
        dest.writeString(title)
        dest.writeTypedList(popupItemList)
        dest.writeTypedList(problemStatementComponents)
        dest.writeString(questionAttemptedStatus)
        dest.writeByte(if (isAnsweredCorrect) 1 else 0.toByte())
        dest.writeTypedList(mediaItems)
        dest.writeByte(if (isAnswered) 1 else 0.toByte())
        dest.writeByte(if (isAttempted) 1 else 0.toByte())
        dest.writeInt(viewPosition)
        dest.writeInt(cardPosition)
        dest.writeInt(citeAssessmentViewBgColor)
        TextUtils.writeToParcel(problemStatement, dest, flags)
        dest.writeTypedList(questionData)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<AssessmentData> {
        override fun createFromParcel(parcel: Parcel): AssessmentData {
            return AssessmentData(parcel)
        }

        override fun newArray(size: Int): Array<AssessmentData?> {
            return arrayOfNulls(size)
        }
    }
}
