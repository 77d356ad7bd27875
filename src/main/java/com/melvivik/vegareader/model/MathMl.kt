/*
 * Parcelable MathML record: xml is required, while charAt and the fallback image are optional.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MathMl(var charAt: Int? = null,
                  var xml: String,
                  var fallbackimage:FallbackImage? = null): Parcelable
