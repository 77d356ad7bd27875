/*
 * Describes one part of an item: its id, input state, try counts, content and feedback, parcelled
 * in a fixed field order. Only id, inputState, triesRemaining, maxTries, content, feedback and
 * triesUsed cross the parcel. correctness, contentItems and triesAvailable come back at their
 * defaults after a round trip.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Part() : Parcelable {

    var id: String? = null
    var inputState: String? = null
    /**
     * Starts at -1 rather than 0. A Part built with the no-argument constructor keeps -1 until it
     * is set or read from a parcel.
     */
    var triesRemaining: Int = -1
    var maxTries: Int = 0
    var content: List<Content>? = null
    var feedback: Feedback? = null
    var correctness: String? = null
    var contentItems: ArrayList<ContentItem>? = null
    var triesAvailable: IntArray? = null
    var triesUsed: Int = 0


    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        inputState = parcel.readString()
        triesRemaining = parcel.readInt()
        maxTries = parcel.readInt()
        content = parcel.createTypedArrayList(Content)
        feedback = parcel.readParcelable(Feedback::class.java.classLoader)
        triesUsed = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(inputState)
        parcel.writeInt(triesRemaining)
        parcel.writeInt(maxTries)
        parcel.writeTypedList(content)
        parcel.writeParcelable(feedback, flags)
        parcel.writeInt(triesUsed)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Part> {
        override fun createFromParcel(parcel: Parcel): Part {
            return Part(parcel)
        }

        override fun newArray(size: Int): Array<Part?> {
            return arrayOfNulls(size)
        }
    }
}
