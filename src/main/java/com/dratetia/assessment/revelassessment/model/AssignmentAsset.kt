package com.dratetia.assessment.revelassessment.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.revelassessment.response.Status
import com.dratetia.assessment.utils.ProgramType

data class AssignmentAsset(var moduleId: String? = null,
                           var assignmentId: String? = null,
                           var parentAssetId: String? = null,
                           var courseId: String? = null,
                           var seqNbr: String? = null,
                           var dueDate: String? = null,
                           var assetId: String? = null,
                           var assetType: String? = null,
                           var title: String? = null,
                           var chapterTitle: String? = null,
                           var itemHref: String? = null,
                           var itemId: String? = null,
                           var unread: String? = null,
                           @get:JvmName("getStateOrdinal") var state: Int = 0,
                           var points: Int = 0,
                           var earnedPoints: Int = 0,
                           var assessmentId: String? = null,
                           var activityId: String? = null,
                           var assessmentType: String? = null,
                           var closed: Int = 0,
                           var progressStatus: String? = null,
                           var closedBy: String? = null,
                           var platformType: ProgramType? = null,
                           var questionContentType: String? = null,
                           var isPreviousAttemptsActivity: Boolean = false

) : Parcelable {
    // The state is stored as the ordinal of a Status value
    fun getState(): Status {
        // Indexes Status.values() with the stored ordinal, so the default 0 yields the first
        // Status constant. A value outside 0 until the number of constants throws
        // ArrayIndexOutOfBoundsException.
        return Status.values()[state]
    }

    fun setState(state: Status) {
        // Because only the ordinal is kept, reordering the Status constants silently changes what
        // existing or parceled values mean.
        this.state = state.ordinal
    }

    override fun describeContents(): Int {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0
    }

    /**
     * Parcel data is positional, so this write sequence must match the read sequence in
     * Creator.createFromParcel field for field. Adding, removing or reordering a write without the
     * matching read shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moduleId)
        parcel.writeString(assignmentId)
        parcel.writeString(parentAssetId)
        parcel.writeString(courseId)
        parcel.writeString(seqNbr)
        parcel.writeString(dueDate)
        parcel.writeString(assetId)
        parcel.writeString(assetType)
        parcel.writeString(title)
        parcel.writeString(chapterTitle)
        parcel.writeString(itemHref)
        parcel.writeString(itemId)
        parcel.writeString(unread)
        parcel.writeInt(state)
        parcel.writeInt(points)
        parcel.writeInt(earnedPoints)
        parcel.writeString(assessmentId)
        parcel.writeString(activityId)
        parcel.writeString(assessmentType)
        parcel.writeInt(closed)
        parcel.writeString(progressStatus)
        parcel.writeString(closedBy)
        // A nullable enum is written as a presence flag followed by its name. So a non-null value
        // writes 1 and then the name, while null writes only 0. Using the name rather than the
        // ordinal keeps the value stable if ProgramType is reordered.
        if (platformType != null) {
            parcel.writeInt(1)
            parcel.writeString(platformType!!.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(questionContentType)
        // The Boolean travels as an Int, 1 for true and 0 for false.
        parcel.writeInt(if (isPreviousAttemptsActivity) 1 else 0)
    }

    class Creator : Parcelable.Creator<AssignmentAsset?> {
        override fun createFromParcel(parcel: Parcel): AssignmentAsset {
            // Values are read in the write order and passed positionally to the constructor, so
            // the parameter order must match too. For platformType the flag is read first, and the
            // name is read only when the flag is non-zero. ProgramType.valueOf throws
            // IllegalArgumentException for a name it does not know.
            return AssignmentAsset(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) ProgramType.valueOf(parcel.readString()!!) else null,
                    parcel.readString(),
                    parcel.readInt() != 0
            )
        }

        override fun newArray(i: Int): Array<AssignmentAsset?> {
            // The new array is filled with nulls, matching the nullable element type of the
            // Creator.
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssignmentAsset?> = Creator()
    }
}
