/*
 * Parcelable record of remark lines plus expected, initial and actual JSON objects; @TypeParceler
 * sends every JsonObject? property through JsonObjectParceler rather than Parcelize's default
 * handling.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

// The Gson values are parceled as their JSON text
@Parcelize
@TypeParceler<JsonObject?, JsonObjectParceler>()
data class RowTestCases(
        var remark: List<String>? = null,
        var expected: JsonObject? = null,
        var initial: JsonObject? = null,
        var actual: JsonObject? = null
) : Parcelable

object JsonObjectParceler : Parceler<JsonObject?> {
    /**
     * Reverses write: a null string gives back null; otherwise the text is parsed, and
     * asJsonObject throws if it is not a JSON object.
     */
    override fun create(parcel: Parcel): JsonObject? =
            parcel.readString()?.let { JsonParser.parseString(it).asJsonObject }

    /**
     * A null receiver writes a null string, which create turns back into null.
     */
    override fun JsonObject?.write(parcel: Parcel, flags: Int) {
        parcel.writeString(this?.toString())
    }
}
