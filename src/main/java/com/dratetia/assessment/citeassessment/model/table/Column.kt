/*
 * Models a table column for Gson and parcels, holding one mutable width that defaults to zero.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class Column(@Expose var width: Float = 0f) : Parcelable
