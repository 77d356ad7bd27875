package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcelable
import com.google.gson.n_2
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

// The Gson values are parceled as raw values
@Parcelize
data class RowTestCases(
        var remark: List<String>? = null,
        var expected: @RawValue n_2? = null,
        var initial: @RawValue n_2? = null,
        var actual: @RawValue n_2? = null
) : Parcelable
