/*
 * A parcelable vocabulary term holding its type, text, correctness flag and two indices that
 * default to -1. Equality and hashing cover all five fields, and the parcel carries them in one
 * fixed order that the creator reads back.
 */
package com.dratetia.assessment.vocab.models

import android.os.Parcel
import android.os.Parcelable

class Terms(var type: String? = null, var text: String? = null, var isCorrect: Boolean = false, var correctAnswerIndex: Int = -1, var userSelectedIndex: Int = -1) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Terms) return false

        if (type != other.type) return false
        if (text != other.text) return false
        if (isCorrect != other.isCorrect) return false
        if (correctAnswerIndex != other.correctAnswerIndex) return false
        if (userSelectedIndex != other.userSelectedIndex) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        // The boolean enters the hash as 1 or 0, and each step multiplies the running value by 31
        // before adding the next field.
        result = 31 * result + (if (isCorrect) 1 else 0)
        result = 31 * result + correctAnswerIndex
        result = 31 * result + userSelectedIndex
        return result
    }

    override fun toString(): String {
        return "Terms(type=$type, text=$text, isCorrect=$isCorrect, correctAnswerIndex=$correctAnswerIndex, userSelectedIndex=$userSelectedIndex)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(text)
        // The flag is stored as an int, and any nonzero value reads back as true.
        parcel.writeInt(if (isCorrect) 1 else 0)
        parcel.writeInt(correctAnswerIndex)
        parcel.writeInt(userSelectedIndex)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Terms> {
            override fun createFromParcel(parcel: Parcel): Terms? {
                // Kotlin evaluates these arguments left to right, so the reads consume type, text,
                // flag and the two indices in the order writeToParcel wrote them.
                return Terms(parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<Terms?> {
                return arrayOfNulls(size)
            }
        }
    }
}
