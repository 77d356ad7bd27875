/*
 * Flattens a list of state element strings and a list of RowTestCases into an Android Parcel and
 * rebuilds them from it. writeToParcel and createFromParcel must walk the data in the same order:
 * the string list, then a presence flag, then a count, then each row.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import com.dratetia.assessment.utils.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

data class TestCase(
        var state_elements:MutableList<String> ?= null,
        var testcases:MutableList<RowTestCases> ?= null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(state_elements)
        // Presence flag, then the size, then each entry written inline
        val cases = testcases
        if (cases != null) {
            parcel.writeInt(1)
            parcel.writeInt(cases.size)
            for (rowTestCases in cases) {
                // Each row writes itself straight into this parcel with no class name, so the
                // reader must rebuild it with the RowTestCases creator and not with
                // readParcelable.
                rowTestCases.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestCase> {
        override fun createFromParcel(parcel: Parcel): TestCase {
            val stateElements = parcel.createStringArrayList()
            val cases: ArrayList<RowTestCases>?
            if (parcel.readInt() != 0) {
                // A count of 0 gives an empty list, not null; only a presence flag of 0 restores
                // null.
                var count = parcel.readInt()
                cases = ArrayList(count)
                while (count != 0) {
                    cases.add(parcelableCreator<RowTestCases>().createFromParcel(parcel) as RowTestCases)
                    count--
                }
            } else {
                cases = null
            }
            return TestCase(stateElements, cases)
        }

        override fun newArray(size: Int): Array<TestCase?> {
            return arrayOfNulls(size)
        }
    }

}
