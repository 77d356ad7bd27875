/*
 * Holds the result of one test case: the test values, whether it passed, its argument, popup
 * feedback, and the correct and submitted code. It is Parcelable so a list of results can be
 * passed between Android components. writeToParcel stores the six fields in declaration order,
 * with isCorrect as 1 or 0, and the Parcel constructor reads them back in that order.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.model

import android.os.Parcel
import android.os.Parcelable

/** This represent internal data model to handle each test case feedback */
data class TestCaseFeedbackTable(
        var testvalues: String? = null,
        var isCorrect: Boolean = false,
        var argument: String? = null,
        var popupfeedback: String? = null,
        var correctcode: String? = null,
        var userinputcode: String? = null
) : Parcelable {
    /**
     * The reads must keep the order and types of writeToParcel: five strings around one int for
     * isCorrect. Any mismatch shifts the later fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(testvalues)
        parcel.writeInt(if (isCorrect) 1 else 0)
        parcel.writeString(argument)
        parcel.writeString(popupfeedback)
        parcel.writeString(correctcode)
        parcel.writeString(userinputcode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = TestCaseFeedbackTableCreator()
    }

    /**
     * createFromParcel delegates to the Parcel constructor. newArray only allocates an array of
     * nulls for the framework to fill.
     */
    class TestCaseFeedbackTableCreator : Parcelable.Creator<TestCaseFeedbackTable> {
        override fun createFromParcel(parcel: Parcel): TestCaseFeedbackTable {
            return TestCaseFeedbackTable(parcel)
        }

        override fun newArray(size: Int): Array<TestCaseFeedbackTable?> {
            return arrayOfNulls(size)
        }
    }
}
