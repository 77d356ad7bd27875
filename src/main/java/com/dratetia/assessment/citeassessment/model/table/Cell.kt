/*
 * Models one table cell for Gson and Android parcels, holding pixel-free size numbers, colour and
 * alignment strings, span counts and a nested list of CiteContent items, the polymorphic type the
 * content deserializer builds.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import kotlinx.android.parcel.Parcelize

/**
 * Spans default to 1 while sizes default to 0; only content is mutable, so it can be replaced
 * after the cell is built.
 */
@Keep
@Parcelize
data class Cell(@Expose val height: Int = 0,
                @Expose val minWidth: Int = 0,
                @Expose val borderColor: String? = null,
                @Expose val borderLightColor: String? = null,
                @Expose val colSpan: Int? = 1,
                @Expose val rowSpan: Int? = 1,
                @Expose val backgroundColor: String? = null,
                @Expose val verticalAlign: String? = null,
                @Expose val visibleBorders: Border? = null,
                @Expose val backgroundImageStyle: String? = null,
                @Expose val headerType: String? = null,
                @Expose var content: List<CiteContent>? = null) :
        Parcelable
