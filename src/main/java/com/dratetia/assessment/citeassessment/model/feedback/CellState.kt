/*
 * Holds one cell's data as an immutable record: item indexes, user and correct text, row and
 * column, type and two flags, all flattened to a Parcel. The fields are read by position into the
 * constructor, so the read order must match both the write order and the order in which the data
 * class declares them.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

data class CellState(
        val responseItem: Int = -1,
        val answerItem: Int = -1,
        val userResponse: String? = null,
        val correctAnswer: String? = null,
        val text: String? = null,
        val row:Int= -1,
        val column:Int=-1,
        val type:String?=null,
        val isCorrect: Boolean = false,
        val isAnswered: Boolean = false
): Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(responseItem)
        parcel.writeInt(answerItem)
        parcel.writeString(userResponse)
        parcel.writeString(correctAnswer)
        parcel.writeString(text)
        parcel.writeInt(row)
        parcel.writeInt(column)
        parcel.writeString(type)
        // Booleans go out as ints: a true isCorrect writes 1, and the reader's check 1 != 0 gives
        // true again.
        parcel.writeInt(if (isCorrect) 1 else 0)
        parcel.writeInt(if (isAnswered) 1 else 0)
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<CellState> {
        override fun createFromParcel(parcel: Parcel): CellState {
            // The argument order mirrors the write order; swapping the readString calls for
            // userResponse and correctAnswer would silently exchange their values.
            return CellState(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }
        
        override fun newArray(size: Int): Array<CellState?> = arrayOfNulls(size)
    }
}
