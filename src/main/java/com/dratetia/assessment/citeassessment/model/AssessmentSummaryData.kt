/*
 * Holds the values an assessment summary is built from and carries them across Android Parcel
 * boundaries. Every field is a public var with a default, so an instance starts from the
 * no-argument constructor and is filled in field by field. The Parcel constructor, reached through
 * CREATOR, reads fields back in exactly the sequence writeToParcel writes them. That sequence
 * differs from the declaration order, so both methods must change together whenever a field is
 * added, removed or moved.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.wsol.lib.core.model.external.WSSummarySection
import com.dratetia.assessment.revelassessment.model.AssignmentAsset

/**
 * Provides data for Assessment Summary
 *
 */
class AssessmentSummaryData(): Parcelable {
    /**
     * Written with Parcel.writeList, so every element must be a type the Parcel can write, such as
     * a Parcelable. The same holds for messageList.
     */
    var questionList: List<QuestionDetails>? = null
    var messageList: List<Any>? = null
    var dueDate: Long=0
    var assessmentAvailabilityDate: Long=0
    var quizType: String?=null
    var title: String?=null
    var assessmentMessage: String?=null
    var assessmentStatus: AssessmentStatus= AssessmentStatus.NOT_STARTED
    var worthPoints: Float=0f
    var earnedPoints: Float=0f
    var percentageOfCompleted: Float=0f
    var bottomSheetMessageTitle: String?=null
    var isSumatraAssessment: Boolean=false
    var isCiteAssessment: Boolean=false
    var isSharedWriting: Boolean=false
    var isStartButtonDisabled: Boolean=false
    var isSubmitButtonEnabled: Boolean=false
    var isQuestionListClickable: Boolean=false
    var noLongerAcceptedText: String?=null
    var isScoreDetailsButtonEnabled: Boolean=false
    var isAvailableDatePassed: Boolean=false
    var summaryNotAvailableMessage: String?=null
    var rubricInfoForSharedWriting: String?=null
    var rubricInfoForUnlimitedAttempts: String?=null
    var rubricInfoForLimitedAttempts: String?=null
    var assignmentAsset: AssignmentAsset?=null
    var userEntry: String?=null
    var collapsedMessageTitle: String?=null
    var assessmentType: String?=null
    var notSubmittedAssessment: Boolean=false
    var hideQuestionCompletionProgressbar : Boolean = false
    var isWSOLAssessment : Boolean = false
    var wsolMinWords: Int = -1
    var wsolCitationStyle: String? = null
    var wsolSummarySections: MutableList<WSSummarySection>? = null
    var wsolActionText: String? = null
    /**
     * A null score is written as -1 and read back as the Int -1, so a restored copy never holds
     * null here.
     */
    var wsolOverRollScore: Int? = null
    var assignmentId : String ?= null
    var extendedDueDate : Long = 0
    var assessmentStatusLabel: AssessmentStatusLabel = AssessmentStatusLabel.NOT_STARTED
    var isPartialCorrectCountVisible: Boolean = false
    var reviewMessage: String? = null
    var videoDuration: String? = null
    var videoThumbnailURL : String? =null
    var isVideoQuiz: Boolean = false
    var transcodeRefId: String?=null
    var mediaType: String?=null
    var mediaOrigin: String?=null
    var dataUrl: String?=null
    var courseId:String?= null

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel, starting from the primary
     * constructor's defaults and overwriting each field with the next value read. Each read
     * consumes the next slot, so one read out of place shifts every later field and garbles values
     * or throws.
     */
    constructor(parcel: Parcel) : this() {
        dueDate = parcel.readLong()
        assessmentAvailabilityDate = parcel.readLong()
        quizType = parcel.readString()
        title = parcel.readString()
        assessmentMessage = parcel.readString()
        // The status travels as its constant name. valueOf throws IllegalArgumentException when
        // the string matches no AssessmentStatus constant, and that includes the empty string used
        // when the read returns null.
        assessmentStatus = AssessmentStatus.valueOf(parcel.readString() ?: "")
        worthPoints = parcel.readFloat()
        earnedPoints = parcel.readFloat()
        percentageOfCompleted = parcel.readFloat()
        // The unchecked cast only satisfies readList's MutableList<Any?> parameter. readList
        // appends the written elements to the new ArrayList, resolving their classes with this
        // class's loader.
        questionList = ArrayList<QuestionDetails>().also { parcel.readList(it as MutableList<Any?>, AssessmentSummaryData::class.java.classLoader) }
        messageList = ArrayList<Any>().also { parcel.readList(it as MutableList<Any?>, AssessmentSummaryData::class.java.classLoader) }
        bottomSheetMessageTitle = parcel.readString()
        // Booleans are stored as ints, 1 for true and 0 for false, so any other value reads back
        // as false.
        isSumatraAssessment = parcel.readInt() == 1
        isCiteAssessment = parcel.readInt() == 1
        isSharedWriting = parcel.readInt() == 1
        isStartButtonDisabled = parcel.readInt() == 1
        // Read before noLongerAcceptedText and isSubmitButtonEnabled because writeToParcel writes
        // it in this position, not in declaration order.
        isQuestionListClickable = parcel.readInt() == 1
        noLongerAcceptedText = parcel.readString()
        isSubmitButtonEnabled = parcel.readInt() == 1
        isScoreDetailsButtonEnabled = parcel.readInt() == 1
        isAvailableDatePassed = parcel.readInt() == 1
        summaryNotAvailableMessage = parcel.readString()
        rubricInfoForSharedWriting = parcel.readString()
        rubricInfoForUnlimitedAttempts = parcel.readString()
        rubricInfoForLimitedAttempts = parcel.readString()
        assignmentAsset = parcel.readParcelable(AssignmentAsset::class.java.classLoader)
        userEntry = parcel.readString()
        collapsedMessageTitle = parcel.readString()
        assessmentType = parcel.readString()
        notSubmittedAssessment = parcel.readInt() == 1
        hideQuestionCompletionProgressbar = parcel.readInt() == 1
        isWSOLAssessment = parcel.readInt() == 1
        wsolMinWords = parcel.readInt()
        wsolCitationStyle = parcel.readString()
        // Unlike the other lists, these elements are resolved with the WSSummarySection class
        // loader.
        wsolSummarySections = ArrayList<WSSummarySection>().also { parcel.readList(it as MutableList<Any?>, WSSummarySection::class.java.classLoader) }
        wsolActionText = parcel.readString()
        // Receives -1 whenever the score was null when written.
        wsolOverRollScore = parcel.readInt()
        assignmentId = parcel.readString()
        extendedDueDate = parcel.readLong()
        assessmentStatusLabel = AssessmentStatusLabel.valueOf(parcel.readString() ?: "")
        isPartialCorrectCountVisible = parcel.readInt() == 1
        reviewMessage = parcel.readString()
        videoDuration = parcel.readString()
        videoThumbnailURL = parcel.readString()
        isVideoQuiz = parcel.readInt() == 1
        transcodeRefId = parcel.readString()
        mediaType = parcel.readString()
        mediaOrigin = parcel.readString()
        dataUrl = parcel.readString()
        courseId = parcel.readString()
    }

    /**
     * Writes every field in the fixed order the Parcel constructor expects. flags is forwarded
     * only to the nested AssignmentAsset.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(dueDate)
        dest.writeLong(assessmentAvailabilityDate)
        dest.writeString(quizType)
        dest.writeString(title)
        dest.writeString(assessmentMessage)
        dest.writeString(assessmentStatus.name)
        dest.writeFloat(worthPoints)
        dest.writeFloat(earnedPoints)
        dest.writeFloat(percentageOfCompleted)
        dest.writeList(questionList)
        dest.writeList(messageList)
        dest.writeString(bottomSheetMessageTitle)
        dest.writeInt(if (isSumatraAssessment) 1 else 0)
        dest.writeInt(if (isCiteAssessment) 1 else 0)
        dest.writeInt(if (isSharedWriting) 1 else 0)
        dest.writeInt(if (isStartButtonDisabled) 1 else 0)
        dest.writeInt(if (isQuestionListClickable) 1 else 0)
        dest.writeString(noLongerAcceptedText)
        dest.writeInt(if (isSubmitButtonEnabled) 1 else 0)
        dest.writeInt(if (isScoreDetailsButtonEnabled) 1 else 0)
        dest.writeInt(if (isAvailableDatePassed) 1 else 0)
        dest.writeString(summaryNotAvailableMessage)
        dest.writeString(rubricInfoForSharedWriting)
        dest.writeString(rubricInfoForUnlimitedAttempts)
        dest.writeString(rubricInfoForLimitedAttempts)
        // writeParcelable records the object's class name ahead of its data, which lets
        // readParcelable recreate it with the given class loader.
        dest.writeParcelable(assignmentAsset, flags)
        dest.writeString(userEntry)
        dest.writeString(collapsedMessageTitle)
        dest.writeString(assessmentType)
        dest.writeInt(if (notSubmittedAssessment) 1 else 0)
        dest.writeInt(if (hideQuestionCompletionProgressbar) 1 else 0)
        dest.writeInt(if (isWSOLAssessment) 1 else 0)
        dest.writeInt(wsolMinWords)
        dest.writeString(wsolCitationStyle)
        dest.writeList(wsolSummarySections as List<Any?>?)
        dest.writeString(wsolActionText)
        // Substitutes -1 because writeInt needs a non-null Int.
        dest.writeInt(wsolOverRollScore ?: -1)
        dest.writeString(assignmentId)
        dest.writeLong(extendedDueDate)
        dest.writeString(assessmentStatusLabel.name)
        dest.writeInt(if (isPartialCorrectCountVisible) 1 else 0)
        dest.writeString(reviewMessage)
        dest.writeString(videoDuration)
        dest.writeString(videoThumbnailURL)
        dest.writeInt(if (isVideoQuiz) 1 else 0)
        dest.writeString(transcodeRefId)
        dest.writeString(mediaType)
        dest.writeString(mediaOrigin)
        dest.writeString(dataUrl)
        dest.writeString(courseId)
    }

    /**
     * Returning 0 declares that the parceled data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that the companion compiles to the static CREATOR field Android looks up
     * when unparcelling this class.
     */
    companion object CREATOR : Parcelable.Creator<AssessmentSummaryData> {
        override fun createFromParcel(source: Parcel): AssessmentSummaryData {
            return AssessmentSummaryData(source)
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires for typed arrays.
         */
        override fun newArray(size: Int): Array<AssessmentSummaryData?> {
            return arrayOfNulls(size)
        }
    }
}
