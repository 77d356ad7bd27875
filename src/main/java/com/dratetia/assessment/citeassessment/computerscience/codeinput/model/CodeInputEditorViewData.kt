/*
 * Holds the state of one code-input editor and flattens it into an Android Parcel so it can be
 * passed between components or kept in saved state. That state covers display options, review and
 * answer flags, cursor start, attempt ids, compile results, and the user, initial and answer code
 * as lists of lines. writeToParcel writes every field in declaration order, and the Parcel
 * constructor reads them back in that same order. The framework rebuilds instances through the
 * static CREATOR, which hands each Parcel to that constructor.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.utils.ProgramType

data class CodeInputEditorViewData(
        var showLineNumbers: Boolean = false,
        var initialLineNumber: Int = 1,
        var language: String? = null,
        var isSimple: Boolean = false,
        var isReviewMode: Boolean = false,
        var editorId: String? = null,
        var isEditable: Boolean = true,
        var userInput: MutableList<String>? = null,
        var isAnsweredCorrect: Boolean = false,
        var showCorrectAnswer: Boolean = false,
        var initialCode: MutableList<String>? = null,
        var hasSampleAnswer: Boolean = false,
        var cursorInitialRow: Int = 0,
        var cursorInitialCol: Int = 0,
        var inputType: String? = null,
        var attemptId: String? = null,
        var itemAttemptId: String? = null,
        var answerCode: MutableList<String>? = null,
        var isCodeCompiledSuccess: Boolean = false,
        var platformType: ProgramType? = null,
        var codeCompileRunStatus: String? = null,
        var codeCompileRunUserInputMsg: MutableList<String>? = null,
        var codeCompileRunPrevInputMsg: String? = null,
        var showAnswerButtonEnabled: Boolean = false
) : Parcelable {

    /**
     * Each read must match the type and position of the matching write in writeToParcel. Adding,
     * removing or reordering a field on only one side shifts every later value. Booleans come back
     * true for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.createStringArrayList(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.createStringArrayList(),
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readInt() != 0,
            // platform type is preceded by a presence flag
            if (parcel.readInt() != 0) ProgramType.valueOf(parcel.readString()!!) else null,
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel has no boolean writer here, so each flag is stored as an int, 1 for true and 0
        // for false.
        parcel.writeInt(if (showLineNumbers) 1 else 0)
        parcel.writeInt(initialLineNumber)
        parcel.writeString(language)
        parcel.writeInt(if (isSimple) 1 else 0)
        parcel.writeInt(if (isReviewMode) 1 else 0)
        parcel.writeString(editorId)
        parcel.writeInt(if (isEditable) 1 else 0)
        // A null list is written as a null marker, and createStringArrayList reads it back as
        // null, so an absent list stays null after the round trip.
        parcel.writeStringList(userInput)
        parcel.writeInt(if (isAnsweredCorrect) 1 else 0)
        parcel.writeInt(if (showCorrectAnswer) 1 else 0)
        parcel.writeStringList(initialCode)
        parcel.writeInt(if (hasSampleAnswer) 1 else 0)
        parcel.writeInt(cursorInitialRow)
        parcel.writeInt(cursorInitialCol)
        parcel.writeString(inputType)
        parcel.writeString(attemptId)
        parcel.writeString(itemAttemptId)
        parcel.writeStringList(answerCode)
        parcel.writeInt(if (isCodeCompiledSuccess) 1 else 0)
        // Writes 1 followed by the enum constant's name when platformType is set, otherwise only
        // 0. The reader passes that name to valueOf, so it must still name an existing ProgramType
        // constant or reading throws.
        platformType?.run { parcel.writeInt(1); parcel.writeString(name) } ?: parcel.writeInt(0)
        parcel.writeString(codeCompileRunStatus)
        parcel.writeStringList(codeCompileRunUserInputMsg)
        parcel.writeString(codeCompileRunPrevInputMsg)
        parcel.writeInt(if (showAnswerButtonEnabled) 1 else 0)

    }

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = CodeInputEditorViewDataCreator()
    }

    class CodeInputEditorViewDataCreator : Parcelable.Creator<CodeInputEditorViewData> {
        override fun createFromParcel(parcel: Parcel): CodeInputEditorViewData {
            return CodeInputEditorViewData(parcel)
        }

        override fun newArray(size: Int): Array<CodeInputEditorViewData?> {
            return arrayOfNulls(size)
        }
    }
}
