/*
 * Holds a matching control's choices, bins, layout and reusable-items flag; @Parcelize generates
 * the parcel code.
 */
package com.dratetia.assessment.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Control(
    var choices: List<MatchingChoiceData>? = null,
    var bins: List<MatchingBins>? = null,
    var reusableItems: Boolean = false,
    var layout: MatchingLayout? = null
) : Parcelable
