package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcelable
import com.google.gson.JsonObject
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

// The Gson values are parceled as raw values
@Parcelize
data class RowTestCases(
        var remark: List<String>? = null,
        var expected: @RawValue JsonObject? = null,
        var initial: @RawValue JsonObject? = null,
        var actual: @RawValue JsonObject? = null
) : Parcelable
