/*
 * Gson maps the JSON keys named in SerializedName onto these fields.
 */
package com.dratetia.aqua.bookShelf.model

import com.google.gson.annotations.SerializedName

/**
 * Only signatureDDK has no default and is non-nullable; its JSON key contains a hyphen.
 */
data class DeviceDDKResponse(
    @SerializedName("signature-ddk") val signatureDDK: String,
    @SerializedName("ddk") val ddk: String? = null,
    @SerializedName("devicePhrase") val devicePhrase: String? = null,
    @SerializedName("expirationTime") val expirationTime: String? = null
)
