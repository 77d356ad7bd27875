package com.dratetia.assessment.citeassessment.model.questionresponse

import com.dratetia.assessment.utils.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Author
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.submitdata.Feedback
import com.dratetia.assessment.models.Control
import com.dratetia.assessment.models.MatchingEvaluation

data class AssessmentQuestionPartsContent(
    var id: String? = null,
    var maxChoices: String? = null,
    var placeholderText: String? = null,
    var maxCharacters: Int = 0,
    var minCharacters: Int = 0,
    var numLines: Int = 0,
    var schema: String? = null,
    var type: String? = null,

    var title: String? = null,
    var choices: List<AssessmentQuestionsPartsChoices>? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var validation: AssessmentValidation? = null,
    var feedback: List<Feedback>? = null,

    var postId: String? = null,
    var isOwner: Boolean = false,
    var message: String? = null,
    var parentItemId: String? = null,

    var createdAt: String? = null,
    var author: Author? = null,

    var comments: List<Comment>? = null,
    var content: List<Content>,
    var control: Control? = null,
    var evaluation: MatchingEvaluation? = null,
    var inputType: String? = null,

    var labelType: String?) : Parcelable {


    companion object CREATOR : Parcelable.Creator<AssessmentQuestionPartsContent> {
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionPartsContent {
            // Fields are read in exactly the order writeToParcel writes them, so adding, removing
            // or reordering a field means changing both methods the same way, or every later field
            // is read from the wrong bytes.
            return AssessmentQuestionPartsContent(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // The size was written just before the elements; a list of three choices is
                    // laid out as 1, 3, then three choice payloads.
                    val size = parcel.readInt()
                    ArrayList<AssessmentQuestionsPartsChoices>(size).apply {
                        repeat(size) {
                            add(AssessmentQuestionsPartsChoices.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    // The prompt is written without Parcelable type information, so it is read
                    // back through the concrete creator rather than readParcelable.
                    AssessmentQuestionsPartsChoices.createFromParcel(parcel)
                } else {
                    null
                },
                parcel.readSerializable() as AssessmentValidation?,

                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<Feedback>(size).apply {
                        repeat(size) {
                            // Feedback elements go through Java serialization one by one, matching
                            // the per-element writeSerializable calls.
                            add(parcel.readSerializable() as Feedback)
                        }
                    }
                } else {
                    null
                },
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(AssessmentQuestionPartsContent::class.java.classLoader),

                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<Comment>(size).apply {
                        repeat(size) {
                            // Each comment was written with writeParcelable and a null flag only
                            // for the list itself, so an element is expected to be present and is
                            // asserted non-null here.
                            add(parcel.readParcelable(AssessmentQuestionPartsContent::class.java.classLoader)!!)
                        }
                    }
                } else {
                    null
                },
                parcel.readInt().let { size ->
                    ArrayList<Content>(size).apply {
                        repeat(size) {
                            add(Content.createFromParcel(parcel))
                        }
                    }
                },
                if (parcel.readInt() != 0) parcelableCreator<Control>().createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) MatchingEvaluation.CREATOR.createFromParcel(parcel)
                else null,

                parcel.readString(),
                parcel.readString()

            )
        }

        override fun newArray(size: Int): Array<AssessmentQuestionPartsContent?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The format uses a leading 1 or 0 int for each nullable list or nested object, so a reader
     * knows whether any payload follows; plain strings and Serializable fields need no flag
     * because Parcel records their null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(maxChoices)
        parcel.writeString(placeholderText)
        parcel.writeInt(maxCharacters)
        parcel.writeInt(minCharacters)
        parcel.writeInt(numLines)
        parcel.writeString(schema)
        parcel.writeString(type)
        parcel.writeString(title)

        choices?.let {
            parcel.writeInt(1) // write a flag indicating that the object is not null
            parcel.writeInt(it.size) // write the size of the list
            it.forEach { choice ->
                choice.writeToParcel(parcel, 0) // write each element of the list
            }
        } ?: parcel.writeInt(0) // write a flag indicating that the object is null

        prompt?.let {
            parcel.writeInt(1) // write a flag indicating that the object is not null
            it.writeToParcel(parcel, 0) // write the actual object
        } ?: parcel.writeInt(0) // write a flag indicating that the object is null

        parcel.writeSerializable(validation)

        // For lists containing Serializable objects
        feedback?.let {
            parcel.writeInt(1) // write a flag indicating that the object is not null
            parcel.writeInt(it.size) // write the size of the list
            it.forEach { feedbackItem ->
                parcel.writeSerializable(feedbackItem) // write each element
            }
        } ?: parcel.writeInt(0) // write a flag indicating that the object is null

        parcel.writeString(postId)
        // The boolean is stored as an int, and createFromParcel treats any nonzero value as true.
        parcel.writeInt(if (isOwner) 1 else 0)
        parcel.writeString(message)
        parcel.writeString(parentItemId)
        parcel.writeString(createdAt)
        // The flags passed in are forwarded for the self-describing Parcelable writes, while
        // nested objects written directly receive 0.
        parcel.writeParcelable(author, flags)

        // For lists containing Parcelable objects
        comments?.let {
            parcel.writeInt(1) // write a flag indicating that the object is not null
            parcel.writeInt(it.size) // write the size of the list
            it.forEach { comment ->
                parcel.writeParcelable(comment, flags) // write each element
            }
        } ?: parcel.writeInt(0) // write a flag indicating that the object is null

        // For a list of custom objects
        parcel.writeInt(content.size) // write the size of the list
        content.forEach { contentItem ->
            contentItem.writeToParcel(parcel, 0) // write each element
        }

        control?.let {
            parcel.writeInt(1) // write a flag indicating that the object is not null
            it.writeToParcel(parcel, 0) // write the actual object
        } ?: parcel.writeInt(0) // write a flag indicating that the object is null

        evaluation?.let {
            parcel.writeInt(1) // write a flag indicating that the object is not null
            it.writeToParcel(parcel, 0) // write the actual object
        } ?: parcel.writeInt(0) // write a flag indicating that the object is null

        parcel.writeString(inputType)
        parcel.writeString(labelType)

    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int = 0


}
