/*
 * Holds a study guide's index id, guide path and media path, all nullable, and copies them through
 * an Android Parcel, with CREATOR rebuilding instances through the Parcel constructor.
 */
package com.melvivik.vegareader.studytools.model

import android.os.Parcel
import android.os.Parcelable

class StudyGuideBook() : Parcelable{
    var indexId: String? = null
    var studyGuidePath: String? = null
    var studyGuideMediaPath: String? = null

    /**
     * Reads the three strings in the exact order writeToParcel writes them, so reordering either
     * side would swap field values.
     */
    constructor(parcel: Parcel) : this() {
        indexId = parcel.readString()
        studyGuidePath = parcel.readString()
        studyGuideMediaPath = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(indexId)
        parcel.writeString(studyGuidePath)
        parcel.writeString(studyGuideMediaPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StudyGuideBook> {
        override fun createFromParcel(parcel: Parcel): StudyGuideBook {
            return StudyGuideBook(parcel)
        }

        override fun newArray(size: Int): Array<StudyGuideBook?> {
            return arrayOfNulls(size)
        }
    }
}
