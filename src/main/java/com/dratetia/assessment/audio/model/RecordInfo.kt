/*
 * Describes one recording and makes it Parcelable; writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order.
 */
package com.dratetia.assessment.audio.model

import android.os.Parcel
import android.os.Parcelable

data class RecordInfo(val fileName: String,
                      val fileDuration: String,
                      val filePath: String?,
                      var isExpand: Boolean
): Parcelable {
    companion object CREATOR : Parcelable.Creator<RecordInfo> {
        override fun createFromParcel(parcel: Parcel): RecordInfo {
            // Reads back in write order; the !! on name and duration throws if either comes back
            // null.
            return RecordInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<RecordInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(fileDuration)
        parcel.writeString(filePath)
        // isExpand travels as an int; any non-zero value reads back as true.
        parcel.writeInt(if (isExpand) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
