/*
 * Gson request body for autocomplete. SerializedName fixes the JSON keys, and enableScore is
 * transient, so only the scoreFlag value derived from it is sent.
 */
package com.dratetia.ada.search2.model

import com.google.gson.annotations.SerializedName

internal class AutoCompleteRequest(
	@SerializedName("queryString") val query: String,
	@SerializedName("filter") val filter: Array<String>,
	@SerializedName("searchType") val type: String,
	@SerializedName("startIndex") val startIndex: Int = 0,
	@SerializedName("groupSize") val groupSize: Int,
	@Transient val enableScore: Boolean = true
) {
	@SerializedName("scoreFlag")
	val returnScore = if (enableScore) "yes" else ""
}
