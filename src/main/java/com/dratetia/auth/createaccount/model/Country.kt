/*
 * Gson maps JSON keys "text" and "value" onto the name and code.
 */
package com.dratetia.auth.createaccount.model

import com.google.gson.annotations.SerializedName

data class Country (@SerializedName("text") val countryName: String, @SerializedName("value") val countryCode: String)
