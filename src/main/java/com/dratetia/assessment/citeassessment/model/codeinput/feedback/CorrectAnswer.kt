/*
 * Parcelable data class pairing code lines with optional line-numbering settings; every field is
 * mutable and starts null.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CorrectAnswer(
        var code: List<String>? = null,
        var showLineNumbers: Boolean? = null,
        var initialLineNumber: Int? = null
) : Parcelable
