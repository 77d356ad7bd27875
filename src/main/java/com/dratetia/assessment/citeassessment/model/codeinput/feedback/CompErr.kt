/*
 * Parcelable data class holding one optional text, null unless given.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CompErr(val content: String? = null) : Parcelable
