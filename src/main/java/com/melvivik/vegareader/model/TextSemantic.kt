/*
 * Parcelable tag that gives a text type with optional start and end character offsets.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TextSemantic(var charStart : Int?=null, var charEnd : Int?=null, var type: String): Parcelable
